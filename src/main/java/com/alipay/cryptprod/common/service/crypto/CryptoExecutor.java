/*
 * Runs one encryption, decryption, MAC or signature step with a Base64-encoded key and returns the
 * outcome as a CryptoExecutorResult. The seven-argument execute parses the key, then branches on
 * the operation type and on the actor. Writer encrypts, computes the MAC or signs; any other actor
 * decrypts, checks the MAC or verifies. The five-argument execute first derives the key algorithm
 * and key type from the transformation name, then calls the seven-argument one. Logged exceptions
 * end in a BUSINESS_FAIL result instead of being rethrown.
 */
package com.alipay.cryptprod.common.service.crypto;

import cn.edu.sjtu.loccs.bouncycastle.util.encoders.Base64;

import com.alipay.cryptprod.common.service.crypto.enums.ActorEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntCipherAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntMacAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntSignatureAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KeyAlgorithmEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KmiKeyTypeEnum;
import com.alipay.cryptprod.common.service.crypto.enums.OperationTypeEnum;
import com.alipay.cryptprod.common.service.crypto.enums.TransformationDetailEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.utils.KMIKeyReader;

import java.security.Key;
import java.security.MessageDigest;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.log4j.Logger;

public class CryptoExecutor {

  private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");

  /**
   * 
   * @param keyData
   *          Base64编码的密钥数据
   * @param keyAlgorithm
   *          密钥的密码算法
   * @param keyType
   *          密钥类型
   * @param operationTypeEnum
   *          算法类型 加解密/MAC/数字签名
   * @param transformation
   *          具体的密码算法名
   * @param asActor
   *          作为加密者或解密者
   * @param inputDataArgs
   *          加密者为输入明文，解密者为输入密文
   * @return 执行结果
   */
  public static CryptoExecutorResult execute(String keyData, String keyAlgorithm,
                                             KmiKeyTypeEnum keyType,
                                             OperationTypeEnum operationTypeEnum,
                                             String transformation, ActorEnum asActor,
                                             byte[]... inputDataArgs) {

    // The key text is Base64-decoded before parsing, and keyType must be non-null because its KMI
    // literal is read here, before any operation runs.
    Key key = KMIKeyReader.readKey(keyAlgorithm, keyType.getKmiKeyTypeLiteral(),
                                   Base64.decode(keyData));

    switch (operationTypeEnum) {
      case Cipher:
        try {
          // Any actor other than Writer selects decryption. Only inputDataArgs[0] is processed, so
          // extra inputs are ignored.
          AntCipher cipher = new AntCipher(AntCipherAlgEnum.getEnum(transformation));
          if (asActor.equals(ActorEnum.Writer)) {
            cipher.init(Cipher.ENCRYPT_MODE, key, null);
          } else {
            cipher.init(Cipher.DECRYPT_MODE, key, null);
          }
          byte[] result = cipher.doFinal(inputDataArgs[0]);
          return new CryptoExecutorResult(result);
        } catch (IllegalParameterException e) {
          // Both caught exception types fall through to the break, so the call ends in the
          // BUSINESS_FAIL result at the bottom.
          LOGGER.error(e);
        } catch (CryptoProcessException e) {
          LOGGER.error(e);
        }
        break;
      case MAC:
        // The MAC object is built outside the try, so anything thrown while resolving the
        // transformation is not caught here. The SecretKey cast below throws ClassCastException if
        // the parsed key is of another kind, and that exception is not caught either.
        AntMac mac = new AntMac(AntMacAlgEnum.getEnum(transformation));
        try {
          mac.init((SecretKey) key);
          byte[] result = mac.calMac(inputDataArgs[0]);
          if (asActor.equals(ActorEnum.Writer)) {
            return new CryptoExecutorResult(result);
          } else {
            // A verifier must pass the expected MAC as inputDataArgs[1], or the array access
            // throws. Only a code is returned: success on an equal MAC, BUSINESS_FAIL otherwise,
            // with no result bytes.
            if (MessageDigest.isEqual(result, inputDataArgs[1])) {
              return new CryptoExecutorResult(CryptoExecutorResultCode.BUSINESS_SUCCESS);
            }
            return new CryptoExecutorResult(CryptoExecutorResultCode.BUSINESS_FAIL);
          }
        } catch (IllegalParameterException e) {
          LOGGER.error(e);
        } catch (CryptoProcessException e) {
          LOGGER.error(e);
        }
        break;
      case Signature:
        AntSignature signature = new AntSignature(AntSignatureAlgEnum.getEnum(transformation));
        try {
          if (asActor.equals(ActorEnum.Writer)) {
            signature.initSign(key);
            byte[] result = signature.sign(inputDataArgs[0]);
            return new CryptoExecutorResult(result);
          } else {
            signature.initVerify(key);
            // Both outcomes carry the BUSINESS_SUCCESS code. Only the result bytes "True" or
            // "False" tell the caller whether verification passed.
            if (signature.verify(inputDataArgs[0], inputDataArgs[1])) {
              return new CryptoExecutorResult("True".getBytes());
            } else {
              return new CryptoExecutorResult("False".getBytes());
            }
          }
        } catch (IllegalParameterException e) {
          LOGGER.error(e);
        }
        break;
      default:
        break;
    }

    // Reached after a caught exception or for an operation type not handled above.
    return new CryptoExecutorResult(CryptoExecutorResultCode.BUSINESS_FAIL);
  }

  /**
   * 由transformation推导出密钥算法和密钥类型后执行加解密/MAC/数字签名
   */
  public static CryptoExecutorResult execute(String keyData, OperationTypeEnum operationTypeEnum,
                                             String transformation, ActorEnum asActor,
                                             byte[]... inputDataArgs) {

    // Other operation types leave this empty for the lookup below.
    String jceKeyAlgorithm = "";
    switch (operationTypeEnum) {
      case Cipher:
        // The text before the first slash is the key algorithm, or the whole name if there is no
        // slash. For example, "AES/CBC/PKCS5Padding" gives "AES" and "SM2" gives "SM2".
        int indexOfSlash = transformation.indexOf("/");
        jceKeyAlgorithm = transformation.substring(0, indexOfSlash == -1 ? transformation.length()
            : indexOfSlash);
        break;
      case MAC:
        jceKeyAlgorithm = new Transformation(transformation).getJceKeyAlgName();
        break;
      case Signature:
        // The text after the first "with" is the key algorithm. In "SHA256withRSA", "with" is at
        // index 6, so the substring starts at 10 and gives "RSA". Without "with", the first four
        // characters are skipped instead.
        int indexOfWith = transformation.indexOf("with");
        jceKeyAlgorithm = transformation.substring(indexOfWith == -1 ? "with".length() : indexOfWith
                                                                                         + "with".length(),
                                                   transformation.length());
        break;
      default:
        break;
    }

    KeyAlgorithmEnum keyAlgorithmEnum = KeyAlgorithmEnum.getEnumByJceKeyAlgorithm(jceKeyAlgorithm);
    String kmiKeyAlgorithm = keyAlgorithmEnum.getAlias();
    String keyType = keyAlgorithmEnum.getType();
    // For the RSA2048 type, each detail entry whose actor name matches asActor (ignoring case)
    // overwrites keyType, so the last match iterated wins. For the AES_128 type, the key type is
    // cleared. Any other type passes through unchanged.
    if (keyType.equalsIgnoreCase(KeyAlgorithmEnum.RSA2048.getType())) {
      Set<TransformationDetailEnum> transformationDetails = TransformationDetailEnum.getEnum(transformation);
      for (TransformationDetailEnum c : transformationDetails) {
        if (c.getAsActor().name().equalsIgnoreCase(asActor.name()))
          keyType = c.getKeyType().getKmiKeyTypeLiteral();
      }
    } else if (keyType.equalsIgnoreCase(KeyAlgorithmEnum.AES_128.getType())) {
      keyType = "";
    }
    return execute(keyData, kmiKeyAlgorithm, KmiKeyTypeEnum.getKmiKeyTypeEnum(keyType),
                   operationTypeEnum, transformation, asActor, inputDataArgs);
  }
}
