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
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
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

    /** A message made by Bouncy Castle alone, to each key in turn, with or without an integrity packet. */
    private static byte[] message(boolean integrity, byte[]... publicKeys) throws Exception {
        ByteArrayOutputStream literal = new ByteArrayOutputStream();
        OutputStream lOut = new PGPLiteralDataGenerator().open(literal, PGPLiteralData.BINARY, "plain.txt",
            CONTENT.length, new Date());
        lOut.write(CONTENT);
        lOut.close();
        PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(
            PGPEncryptedData.AES_128).setWithIntegrityPacket(integrity).setSecureRandom(new SecureRandom())
            .setProvider("BC"));
        for (byte[] key : publicKeys) {
            generator.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(
                PgpKeyUtil.loadPublicKeyForEnc(new ByteArrayInputStream(key))).setProvider("BC"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream cOut = generator.open(out, literal.size());
        literal.writeTo(cOut);
        cOut.close();
        return out.toByteArray();
    }

    @Test
    public void anyRecipientDecryptsAndAnUncheckedMessageIsRefused() throws Exception {
        byte[] other = PgpKeyUtil.genRSAKeyPair(1024, "other <other@example.com>", PASS).get(0);
        assertArrayEquals(CONTENT, decrypt(message(true, publicKey, other), PASS));
        try {
            decrypt(message(false, publicKey), PASS);
            fail("a message without an integrity packet");
        } catch (IllegalParameterException expected) {
        }
    }

    @Test
    public void encryptionFailuresAreReported() throws Exception {
        Object[][] calls = { { new File(folder.getRoot(), "missing.txt"), new ByteArrayOutputStream() },
            { file, new OutputStream() {
                public void write(int b) throws IOException {
                    throw new IOException("disk full");
                }
            } } };
        for (Object[] call : calls) {
            try {
                PgpTool.encrypt(new ByteArrayInputStream(publicKey), (File) call[0], false, (OutputStream) call[1]);
                fail("encrypted " + call[0]);
            } catch (IllegalParameterException expected) {
            }
        }
    }

    @Test
    public void wrongPassphraseAndDamagedMessage() throws Exception {
        byte[] binary = encrypt(false);
        try {
            decrypt(binary, "wrong".toCharArray());
            fail("a wrong passphrase");
        } catch (IllegalParameterException expected) {
        }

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
