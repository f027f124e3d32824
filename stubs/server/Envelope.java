// Stand-in for the member server's transport: the key/paramd request envelope and the {ret, data, key} reply.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app sends {@code key=<RSA(aesKey) with the public key>&paramd=<AES(params, aesKey)>} and reads back
 * {@code {ret, data: AES(reply, k2), key: RSA({"value": k2}) with the private key}}. RSA is RSA/ECB/PKCS1Padding
 * with the stand-in's key pair (data/member_rsa_private.txt; its public half, data/member_rsa_public.txt, is the
 * key RSAUtils holds); AES is AES/CBC/PKCS5Padding with the fixed IV of AESUtils, the key's UTF-8 bytes cut or
 * zero-padded to 16. Base64 out is URL-safe without padding; any Base64 flavour is read.
 */
public class Envelope {

    private static final byte[] IV = "16-Bytes--String".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static PrivateKey privateKey;

    static StandInServer.Reply handle(StandInServer.Req req, StandInServer.Handler handler) throws Exception {
        if (!open(req)) {
            JsonObject refused = new JsonObject();
            refused.addProperty("ret", -1);
            refused.addProperty("message", "bad envelope");
            return new StandInServer.Reply(400, "application/json; charset=utf-8",
                    refused.toString().getBytes(StandardCharsets.UTF_8));
        }
        String plain = String.valueOf(handler.handle(req));
        // conditional requests (the holiday client sends If-None-Match): the ETag is the reply's digest
        StringBuilder etag = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("SHA-1").digest(plain.getBytes(StandardCharsets.UTF_8))) {
            etag.append(String.format("%02x", b));
        }
        etag.append('"');
        StandInServer.Reply reply = etag.toString().equals(req.header("If-None-Match"))
                ? new StandInServer.Reply(304, "application/json; charset=utf-8", new byte[0]) : seal(plain);
        return reply.header("ETag", etag.toString())
                .header("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
    }

    /** Decrypts key/paramd into the request's parameters; false when they are missing or don't decrypt. */
    static boolean open(StandInServer.Req req) {
        try {
            String aesKey = new String(rsa(Cipher.DECRYPT_MODE, decode(req.get("key"))), StandardCharsets.UTF_8);
            String params = new String(aes(Cipher.DECRYPT_MODE, aesKey, decode(req.get("paramd"))), StandardCharsets.UTF_8);
            req.params.remove("key");
            req.params.remove("paramd");
            StandInServer.parseForm(params, req.params, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static StandInServer.Reply seal(String plain) throws Exception {
        StringBuilder k2 = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 16; i++) {
            k2.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        JsonObject value = new JsonObject();
        value.addProperty("value", k2.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("data", encode(aes(Cipher.ENCRYPT_MODE, k2.toString(), plain.getBytes(StandardCharsets.UTF_8))));
        reply.addProperty("key", encode(rsa(Cipher.ENCRYPT_MODE, value.toString().getBytes(StandardCharsets.UTF_8))));
        return StandInServer.Reply.json(reply);
    }

    private static byte[] rsa(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey());
        return cipher.doFinal(input);
    }

    static byte[] aes(int mode, String key, byte[] input) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(input);
    }

    private static synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            byte[] der = decode(StandInServer.readData("member_rsa_private.txt"));
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return privateKey;
    }

    static byte[] decode(String text) {
        String normal = text.trim().replace(' ', '+').replace('-', '+').replace('_', '/').replace("\n", "").replace("\r", "");
        return Base64.getDecoder().decode(normal.replace("=", ""));
    }

    static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
