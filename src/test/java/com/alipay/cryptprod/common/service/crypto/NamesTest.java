package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.cryptprod.common.service.crypto.enums.ActorEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntCipherAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntMacAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntSignatureAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KeyAlgorithmEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KeyTypeEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KmiKeyAlgNameEnum;
import com.alipay.cryptprod.common.service.crypto.enums.TransformationDetailEnum;
import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;
import com.alipay.cryptprod.common.service.crypto.utils.AlgUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NamesTest {

    @Test
    public void transformationParsing() {
        Transformation cipher = new Transformation("DESede/CBC/PKCS5Padding");
        assertEquals("DESede", cipher.getAlgName());
        assertEquals("CBC", cipher.getMode());
        assertEquals("PKCS5Padding", cipher.getPadding());
        assertEquals("DESede", cipher.getJceKeyAlgName());

        Transformation signature = new Transformation("SM3withSM2");
        assertEquals("SM3withSM2", signature.getAlgName());
        assertNull(signature.getMode());
        assertEquals("SM2", signature.getJceKeyAlgName());

        Transformation twoParts = new Transformation("AES/CBC");
        assertNull(twoParts.getAlgName());
        assertNull(twoParts.getJceKeyAlgName());
    }

    @Test
    public void ruleHousePrintsEachTransformationWithItsKeyAlgorithm() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            RuleHouse.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        Set<String> lines = new HashSet<String>(Arrays.asList(printed.toString().split("\\R")));
        assertTrue(lines.contains("AES/ECB/PKCS5Padding,AES"));
        assertTrue(lines.contains("SM3withSM2,SM2"));
        assertTrue(lines.contains("HmacSHA256,HmacSHA256"));
        assertTrue(lines.contains("CBC_MAC,DESede"));
        assertEquals(37, lines.size());
    }

    @Test
    public void algUtilAndEnumLookups() {
        assertEquals(AntSignatureAlgEnum.SHA384withRSA, AlgUtil.getAntSignatureAlgEnum("SHA384withRSA"));
        assertNull(AlgUtil.getAntSignatureAlgEnum("sha384withrsa"));
        assertEquals(AntDigestAlgEnum.SHA256, AlgUtil.getAntDigestAlgEnum(AntSignatureAlgEnum.SHA256withRSA));
        assertEquals(AntDigestAlgEnum.SM3, AlgUtil.getAntDigestAlgEnum(AntSignatureAlgEnum.SM3withSM2));
        assertNull(AlgUtil.getAntDigestAlgEnum(AntSignatureAlgEnum.NONEwithRSA));
        assertEquals(AntCipherAlgEnum.SM4_CBC_PKCS7Padding, AlgUtil.getAntCipherAlgEnum("SM4/CBC/PKCS7Padding"));

        assertEquals(AntCipherAlgEnum.AES_CBC_NoPadding, AntCipherAlgEnum.getEnum("AES/CBC/NoPadding"));
        assertEquals(AntMacAlgEnum.HashSHA256, AntMacAlgEnum.getEnum("HashSHA-256"));
        assertNull(AntMacAlgEnum.getEnum("hashsha256"));
        assertEquals(JceKeyAlgNameEnum.DSA, AntSignatureAlgEnum.NONEwithDSA.getKeyAlgNameEnum());
        assertEquals("RSA", AntSignatureAlgEnum.SHA512withRSA.getKeyAlgName());

        assertEquals(KeyAlgorithmEnum.AES_256, KeyAlgorithmEnum.getEnumByJceKeyAlgorithm("AES"));
        assertEquals(KeyAlgorithmEnum.RSA2048, KeyAlgorithmEnum.getEnumByJceKeyAlgorithm("RSA"));
        assertEquals(KeyAlgorithmEnum.DESede_128, KeyAlgorithmEnum.getEnum("DESede-128"));
        assertEquals(JceKeyAlgNameEnum.AES, KmiKeyAlgNameEnum.getJceKeyAlgNameEnum("AES-192"));
        assertEquals(JceKeyAlgNameEnum.HmacSHA256, KmiKeyAlgNameEnum.getJceKeyAlgNameEnum("PASSWORD"));
        assertNull(KmiKeyAlgNameEnum.getJceKeyAlgNameEnum("aes-128"));

        for (TransformationDetailEnum detail : TransformationDetailEnum.getEnum("SM2")) {
            assertEquals(detail.getAsActor() == ActorEnum.Writer ? KeyTypeEnum.PUB_KEY : KeyTypeEnum.PRIVATE_KEY,
                detail.getKeyType());
        }
        assertEquals(2, TransformationDetailEnum.getEnum("SHA256withRSA").size());
    }
}
