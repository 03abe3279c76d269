package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.utils.PgpKeyUtil;
import com.alipay.cryptprod.common.service.crypto.utils.PgpTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PgpTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static final char[] PASS = "pgp pass".toCharArray();
    private static final byte[] CONTENT = "a file for OpenPGP\n".getBytes(StandardCharsets.UTF_8);

    private static byte[] publicKey;
    private static byte[] secretKey;
    private static File file;

    @BeforeClass
    public static void keys() throws Exception {
        List<byte[]> pair = PgpKeyUtil.genRSAKeyPair(1024, "test <test@example.com>", PASS);
        publicKey = pair.get(0);
        secretKey = pair.get(1);
        file = folder.newFile("plain.txt");
        Files.write(file.toPath(), CONTENT);
    }

    private static byte[] encrypt(boolean armor) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PgpTool.encrypt(new ByteArrayInputStream(publicKey), file, armor, out);
        return out.toByteArray();
    }

    private static byte[] decrypt(byte[] message, char[] pass) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PgpTool.decrypt(new ByteArrayInputStream(secretKey), pass, new ByteArrayInputStream(message), out);
        return out.toByteArray();
    }

    @Test
    public void keysAreArmoredAndLoad() {
        assertTrue(new String(publicKey, StandardCharsets.US_ASCII).startsWith("-----BEGIN PGP PUBLIC KEY BLOCK-----"));
        assertTrue(new String(secretKey, StandardCharsets.US_ASCII).startsWith("-----BEGIN PGP PRIVATE KEY BLOCK-----"));

        PGPPublicKey encryptionKey = PgpKeyUtil.loadPublicKeyForEnc(new ByteArrayInputStream(publicKey));
        assertTrue(encryptionKey.isEncryptionKey());
        PGPPrivateKey first = PgpKeyUtil.loadPrivateKey(new ByteArrayInputStream(secretKey), PASS);
        assertEquals(encryptionKey.getKeyID(), first.getKeyID());
        PGPPrivateKey byId = PgpKeyUtil.loadPrivateKey(new ByteArrayInputStream(secretKey), PASS, encryptionKey.getKeyID());
        assertNotNull(byId);

        assertNull(PgpKeyUtil.loadPrivateKey(new ByteArrayInputStream(secretKey), "wrong".toCharArray()));
        assertNull(PgpKeyUtil.loadPrivateKey(new ByteArrayInputStream(secretKey), PASS, encryptionKey.getKeyID() + 1));
        assertNull(PgpKeyUtil.loadPublicKeyForEnc(new ByteArrayInputStream("not a key".getBytes())));
    }

    @Test
    public void encryptAndDecryptArmoredAndBinary() throws Exception {
        byte[] armored = encrypt(true);
        assertTrue(new String(armored, StandardCharsets.US_ASCII).startsWith("-----BEGIN PGP MESSAGE-----"));
        assertArrayEquals(CONTENT, decrypt(armored, PASS));
        assertArrayEquals(CONTENT, decrypt(encrypt(false), PASS));
    }

    @Test
    public void wrongPassphraseAndDamagedMessage() throws Exception {
        byte[] binary = encrypt(false);
        assertEquals(0, decrypt(binary, "wrong".toCharArray()).length);

        // The last byte lies in the integrity (MDC) packet.
        binary[binary.length - 1] ^= 1;
        try {
            decrypt(binary, PASS);
            fail("a damaged message");
        } catch (IllegalParameterException expected) {
            assertEquals("message failed integrity check", expected.getMessage());
        }
    }
}
