/*
 * Stand-in for the LOCCSBC library, which no registry serves: writes a PEM object whose body is
 * encrypted, with OpenSSL's Proc-Type and DEK-Info headers, through Bouncy Castle's PemWriter.
 */
package cn.edu.sjtu.loccs.bouncycastle.openssl.jcajce;

import cn.edu.sjtu.loccs.bouncycastle.openssl.PEMEncryptor;
import cn.edu.sjtu.loccs.bouncycastle.util.encoders.Hex;
import cn.edu.sjtu.loccs.bouncycastle.util.io.pem.PemObject;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.io.pem.PemHeader;
import org.bouncycastle.util.io.pem.PemWriter;

public class JcaPEMWriter extends PemWriter {

    public JcaPEMWriter(Writer out) {
        super(out);
    }

    public void writeObject(PemObject obj, PEMEncryptor encryptor) throws IOException {
        List<PemHeader> headers = new ArrayList<PemHeader>(2);
        headers.add(new PemHeader("Proc-Type", "4,ENCRYPTED"));
        headers.add(new PemHeader("DEK-Info", encryptor.getAlgorithm().toUpperCase() + ","
                + Hex.toHexString(encryptor.getIV()).toUpperCase()));
        writeObject(new org.bouncycastle.util.io.pem.PemObject(obj.getType(), headers,
                encryptor.encrypt(obj.getContent())));
    }
}
