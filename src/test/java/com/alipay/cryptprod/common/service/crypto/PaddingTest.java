package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.utils.ANSIXPaddingUtil;
import com.alipay.cryptprod.common.service.crypto.internal.utils.ANSIXPaddingUtil.ANSIXPaddingEnum;
import com.alipay.cryptprod.common.service.crypto.utils.PKCS5Padding;

import java.util.Arrays;

import org.junit.Test;

public class PaddingTest {

    private static void refused(byte[] data, PKCS5Padding padding) {
        try {
            padding.unpad(data);
            fail("unpadded " + Arrays.toString(data));
        } catch (IllegalParameterException expected) {
        }
    }

    private static void refused(byte[] data, ANSIXPaddingEnum padding) {
        try {
            ANSIXPaddingUtil.dePad(data, padding);
            fail("depadded " + Arrays.toString(data));
        } catch (IllegalParameterException expected) {
        }
    }

    @Test
    public void pkcs5PadAndUnpad() throws Exception {
        PKCS5Padding padding = new PKCS5Padding(8);
        byte[] padded = padding.pad(TestKeys.hex("0102030405"));
        assertArrayEquals(TestKeys.hex("0102030405030303"), padded);
        assertArrayEquals(TestKeys.hex("0102030405"), padding.unpad(padded));
        assertArrayEquals(TestKeys.hex("01020304050607080808080808080808"),
            padding.pad(TestKeys.hex("0102030405060708")));
        assertNull(padding.pad(new byte[0]));

        refused(TestKeys.hex("01020304050603"), padding);
        refused(TestKeys.hex("0102030405060700"), padding);
        refused(TestKeys.hex("0808080808080808"), padding);
        refused(TestKeys.hex("0102030405060788"), padding);
        try {
            new PKCS5Padding(256);
            fail("a block size over 255");
        } catch (IllegalParameterException expected) {
        }
    }

    @Test
    public void ansiPadAndDepad() throws Exception {
        byte[] data = TestKeys.hex("0102030405");
        assertArrayEquals(TestKeys.hex("0102030405000003"),
            ANSIXPaddingUtil.addPad(data, ANSIXPaddingEnum.ANSIX923Padding, 8));
        assertArrayEquals(TestKeys.hex("01020304050000000000000000000008"),
            ANSIXPaddingUtil.addPad(TestKeys.hex("0102030405000000"), ANSIXPaddingEnum.ANSIX923Padding, 8));
        assertArrayEquals(data, ANSIXPaddingUtil.dePad(TestKeys.hex("0102030405000003"),
            ANSIXPaddingEnum.ANSIX923Padding));

        assertArrayEquals(TestKeys.hex("0102030405000000"),
            ANSIXPaddingUtil.addPad(data, ANSIXPaddingEnum.ANSIX919Padding, 8));
        assertArrayEquals(TestKeys.hex("0102030405060708"),
            ANSIXPaddingUtil.addPad(TestKeys.hex("0102030405060708"), ANSIXPaddingEnum.ANSIX919Padding, 8));
        assertArrayEquals(data, ANSIXPaddingUtil.dePad(TestKeys.hex("0102030405000000"),
            ANSIXPaddingEnum.ANSIX919Padding));

        refused(TestKeys.hex("0102030405060700"), ANSIXPaddingEnum.ANSIX923Padding);
        refused(TestKeys.hex("0102030405060708"), ANSIXPaddingEnum.ANSIX923Padding);
        refused(new byte[0], ANSIXPaddingEnum.ANSIX919Padding);
        try {
            ANSIXPaddingUtil.addPad(data, ANSIXPaddingEnum.ANSIX923Padding, 0);
            fail("a block size of 0");
        } catch (IllegalParameterException expected) {
        }
    }
}
