/*
 * Manages EC signing keys for RadBeacon devices in a PKCS#12 key store kept as a private file in
 * the app's files directory, using the SpongyCastle provider registered under the name "SC". Most
 * operations follow one cycle: loadP12Store reads the file into the keyStore field, or on first
 * use seeds it from the bundled default key asset; the entry is read or changed; then
 * closeP12Store writes the whole store back and clears the field. The static alias and
 * certificate-text lists are filled by loadKeys and then kept in step by generateNewECKeyPair,
 * removeKey and storePKCS12FileInKeystore, so loadKeys must run before those. Keys leave the class
 * either as Java key objects or as DER-encoded PKCS#12 bags built by createP12Bag.
 */
package com.radiusnetworks.radbeaconkit;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERBMPString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.pkcs.ContentInfo;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectKeyIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v1CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.spongycastle.crypto.engines.DESedeEngine;
import org.spongycastle.crypto.engines.RC2Engine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.params.AsymmetricKeyParameter;
import org.spongycastle.crypto.util.PrivateKeyFactory;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.X509KeyUsage;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.spongycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.spongycastle.operator.InputDecryptorProvider;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.bc.BcDefaultDigestProvider;
import org.spongycastle.operator.bc.BcECContentSignerBuilder;
import org.spongycastle.pkcs.PKCS12PfxPdu;
import org.spongycastle.pkcs.PKCS12PfxPduBuilder;
import org.spongycastle.pkcs.PKCS12SafeBag;
import org.spongycastle.pkcs.PKCS12SafeBagFactory;
import org.spongycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.spongycastle.pkcs.PKCSException;
import org.spongycastle.pkcs.bc.BcPKCS12MacCalculatorBuilderProvider;
import org.spongycastle.pkcs.bc.BcPKCS12PBEInputDecryptorProviderBuilder;
import org.spongycastle.pkcs.bc.BcPKCS12PBEOutputEncryptorBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;
import org.spongycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilder;
import org.spongycastle.util.io.Streams;

public class KeyStoreManager {
    /**
     * Aliases of the store's entries, shared by all instances. Null until loadKeys runs; after
     * that it is a mutable list that the add and remove methods edit in place.
     */
    private static List<String> keyAliases;
    /**
     * Certificate text for each alias in keyAliases, in the same order. removeKey deletes from
     * both lists at the same index, so the two must stay aligned.
     */
    private static List<String> keyInfo;
    /**
     * Set by loadP12Store and cleared to null by closeP12Store, so it is non-null only inside a
     * load/close cycle, or after getPrivateKey, which does not close.
     */
    private KeyStore keyStore;
    private PublicKey newPublicKey;
    /**
     * Reused stream fields: each load or save opens a fresh stream into one of them and closes it
     * on the normal path before the method returns.
     */
    private FileOutputStream keyFileByteWriter;
    private FileInputStream keyFileByteReader;
    private static final int PRIVATE_KEY_LENGTH = 32;
    public static final String RBE_DEFAULT_KEY_ALIAS = "RBE Default Key";
    public static final String RBE_DEFAULT_KEY_FILE_NAME = "RBE_Default_Key.p12";
    /**
     * Static, so the context passed to any instance is the one every instance uses. It must be set
     * before any store operation, since all of them reach the files directory or open streams
     * through it.
     */
    private static Context mContext;
    /**
     * Both names default to the bundled key's alias; this class only stores and returns them.
     */
    private String newKeyName = RBE_DEFAULT_KEY_ALIAS;
    private String applyChangesKeyName = RBE_DEFAULT_KEY_ALIAS;
    private PrivateKey applyChangesPrivateKey;


    /**
     * The main keystore file "keystore.store" will become encrypted since we are using the BC PKCS12
     * The key password needs to be used to: 1. load/close the PKCS12 keystores and 2. to load and retrive keys
     */
    private static final String keyStoreProvider = "JKS";
    /**
     * One shared password protects the store file, its entries, and the MAC and PBE encryption of
     * the PKCS#12 bags that are built and read here.
     */
    private static final char[] password = {'\0'};
    private static final String KEY_STORE_FILE_NAME = "keystore.store";

    static {
        // Insert BC Provider into index 1 (highest priority)
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    public KeyStoreManager() {
    }

    /**
     * Assigns the static context, so this also changes the context seen by every other instance.
     */
    public KeyStoreManager(Context context) {
        this.mContext = context;
    }


    public void setNewKeyName(String newKeyName) {
        this.newKeyName = newKeyName;
    }

    public String getNewKeyName() {
        return this.newKeyName;
    }

    public void setApplyChangesKeyName(String applyChangesKeyName) {
        this.applyChangesKeyName = applyChangesKeyName;
    }

    public String getApplyChangesKeyName() {
        return this.applyChangesKeyName;
    }

    public List<String> getKeyInfo() {
        return keyInfo;
    }

    public List<String> getKeyAliases() {
        return keyAliases;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    private void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Creates a 256-bit AES key for encryption and decryption inside the Android key store under
     * keyName. The key stays in that store and is never added to the PKCS#12 file.
     */
    private void generateSecretKey(String keyName) {
        KeyGenerator keyGenerator = null;

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        try {
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(keyName,
                            KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                            .setKeySize(256)
                            .build());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        keyGenerator.generateKey();
    }

    /**
     * Generate the private/public EC key pair and return a byte array with public, private keys and the certificate
     */
    public byte[] generateNewECKeyPair(String alias) throws NoSuchAlgorithmException, IOException {
        KeyPairGenerator keyPairGenerator = null;
        try {
            // The curve spec used below is a SpongyCastle type, so the generator is taken from the
            // SC provider registered in the static block.
            keyPairGenerator = KeyPairGenerator.getInstance("EC", "SC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        //secp256r1 is a 256-bit prime field Weierstrass curve.
        ECNamedCurveParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec("secp256r1");

        try {
            keyPairGenerator.initialize(ecSpec);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        KeyPair kp = keyPairGenerator.genKeyPair();
        PrivateKey privKey = kp.getPrivate();

        X509Certificate cert = null;
        try {
            // Certificate failures are wrapped in IOException, so callers handle only the two
            // checked types the method declares.
            cert = generateCertificate(kp);
        } catch (CertificateException e) {
            throw new IOException(e);
        } catch (OperatorCreationException e) {
            throw new IOException(e);
        }

        X509Certificate certChain[] = new X509Certificate[1];
        certChain[0] = cert;

        // Requires loadKeys to have created the static lists. They are updated before the save,
        // and a KeyStoreException from the save is printed rather than thrown.
        keyAliases.add(alias);
        keyInfo.add(cert.toString());

        try {
            // Persists the private key with its one-certificate chain: load, set the entry, write
            // back.
            storeKeyPairInP12Store(alias, privKey, certChain);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // Also returns the same pair as a standalone DER PKCS#12 bag for the caller, separate from
        // the store file.
        byte[] data = createP12Bag(kp.getPrivate(), kp.getPublic(), cert);

        return data;
    }

    /**
     * Builds a PKCS#12 PFX holding one certificate bag and one shrouded key bag and returns its
     * DER encoding. Both bags carry the friendly name and a local key id equal to the public key's
     * subject key identifier, which lets a PKCS#12 reader pair the key with its certificate. The
     * certificate bag sits inside PBE-encrypted data (SHA with 40-bit RC2-CBC), and the key bag is
     * itself PBE-shrouded (SHA with three-key Triple DES CBC). Both PBE steps and the MAC use 2048
     * iterations and the shared password.
     */
    private byte[] createP12Bag(PrivateKey privKey, PublicKey pubKey, X509Certificate cert) throws IOException,
            NoSuchAlgorithmException {
        /*
 * arguments used to customize the creation of the new PKCS12 objects.
 */
        String friendlyName = new String("RadBeacon");

        PrivateKeyInfo subPrivKeyInfo = PrivateKeyInfo.getInstance(privKey.getEncoded());

        X509KeyUsage usage = new X509KeyUsage(X509KeyUsage.digitalSignature);

        DERSet set = new DERSet(usage);
        DERSequence attr = new DERSequence(new ASN1Encodable[]{new ASN1ObjectIdentifier("2.5.29.15"), set});

        JcaX509ExtensionUtils x509ExtensionUtils = new JcaX509ExtensionUtils();
        SubjectKeyIdentifier subKeyId = x509ExtensionUtils.createSubjectKeyIdentifier(pubKey);

        JcaPKCS12SafeBagBuilder certBagBuilder = new JcaPKCS12SafeBagBuilder(cert);

        certBagBuilder.addBagAttribute(PKCS12SafeBag.friendlyNameAttribute, new DERBMPString(friendlyName));
        certBagBuilder.addBagAttribute(PKCS12SafeBag.localKeyIdAttribute, subKeyId);

        JcaPKCS12SafeBagBuilder keyBagBuilder = new JcaPKCS12SafeBagBuilder(privKey, new BcPKCS12PBEOutputEncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, new CBCBlockCipher(new DESedeEngine())).setIterationCount(2048).build(password));

        keyBagBuilder.addBagAttribute(PKCS12SafeBag.friendlyNameAttribute, new DERBMPString(friendlyName));
        keyBagBuilder.addBagAttribute(PKCS12SafeBag.localKeyIdAttribute, subKeyId);

        PKCS12PfxPduBuilder pfxPduBuilder = new PKCS12PfxPduBuilder();

        // Certificate data is added before key data. The readers in this class fill the chain from
        // the encrypted unit before storing the key, so this order matters.
        pfxPduBuilder.addEncryptedData(new BcPKCS12PBEOutputEncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC2_CBC, new CBCBlockCipher(new RC2Engine())).setIterationCount(2048).build(password), certBagBuilder.build());

        pfxPduBuilder.addData(keyBagBuilder.build());

        PKCS12PfxPdu pfx = null;

        try {
            // The MAC covers the whole PFX; the readers check it with the same password before
            // decrypting anything.
            pfx = pfxPduBuilder.build(new JcePKCS12MacCalculatorBuilder().setIterationCount(2048), password);
        } catch (PKCSException e) {
            e.printStackTrace();
        }

        return pfx.getEncoded(ASN1Encoding.DER);
    }

    /**
     * Encrypts data with the key stored under alias, which is fetched with an empty password,
     * using AES in CBC mode without padding. The data must therefore be a whole number of 16-byte
     * blocks; otherwise doFinal's IllegalBlockSizeException is printed and null is returned.
     */
    private byte[] encryptECKeyPair(String alias, byte[] data) {
        Key key = null;
        char[] password = {};
        try {
            key = keyStore.getKey(alias, password);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES_256/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        byte[] newData = null;
        try {
            newData = cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return newData;
    }

    /**
     * Refreshes the static alias and certificate-text lists from the store file, creating the file
     * from the bundled key on first use. If loading fails, the lists keep their earlier contents,
     * which are null before any successful load. closeP12Store then writes the store back and
     * clears keyStore, so getKeyStore returns null afterwards.
     */
    public void loadKeys() {
        KeyStore p12Keystore;

        loadP12Store();
        p12Keystore = keyStore;

        if(p12Keystore !=null) {
            setKeyStore(p12Keystore);
            keyAliases = loadAliases();
            keyInfo = loadInfo();
        }

        // Always store the key store to file
        closeP12Store();

    }


    /**
     * Collections.list copies the enumeration into an ArrayList, which is mutable; the add and
     * remove calls on keyAliases depend on that.
     */
    private List<String> loadAliases() {

        Enumeration<String> aliases = null;
        try {
            aliases = keyStore.aliases();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return Collections.list(aliases);
    }

    /**
     * Reads the certificate for each alias and keeps its toString text. Aliases without a
     * certificate add nothing, so the result lines up index by index with keyAliases only when
     * every entry has a certificate.
     */
    private List<String> loadInfo() {
        List<String> keys = new ArrayList<String>();

        for (String alias : keyAliases) {
            try {
                if (keyStore.getCertificate(alias) != null) {
                    keys.add(this.keyStore.getCertificate(alias).toString());
                }

            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }
        return keys;
    }

    /**
     * Deletes the entry and its list slots, then writes the store back. The index comes from
     * keyAliases before loading, so alias must be listed there: for an absent alias indexOf gives
     * -1, and List.remove(-1) throws IndexOutOfBoundsException, which propagates out of this
     * method.
     */
    public void removeKey(String alias) {
        int index = keyAliases.indexOf(alias);
        loadP12Store();
        try {
            // deleteEntry runs first, so a KeyStoreException from it leaves both lists untouched.
            keyStore.deleteEntry(alias);
            keyAliases.remove(index);
            keyInfo.remove(index);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        closeP12Store();
        return;
    }

    /**
     * Generate a self-signed version 1 X509Certificate for the given EC key pair
     */
    private X509Certificate generateCertificate(KeyPair keyPair) throws CertificateException, IOException, OperatorCreationException {

        //Sign that certificate with the private key corresponding to the public key of the issuer.
        String signatureAlgorithm = "ECDSAWITHSHA1"; //SHA1 with Elliptic Curve Digital Signature Algorithm

        // The first finder maps the algorithm name to its signature identifier, and the digest
        // finder derives the matching SHA-1 identifier from it for the signer.
        AlgorithmIdentifier sigAlgId = new DefaultSignatureAlgorithmIdentifierFinder().find(signatureAlgorithm);
        AlgorithmIdentifier digAlgId = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlgId);
        // BcECContentSignerBuilder works on lightweight key parameters, so the JCA private key is
        // re-read from its PKCS#8 encoding.
        AsymmetricKeyParameter privateKeyAsymKeyParam = PrivateKeyFactory.createKey(keyPair.getPrivate().getEncoded());
        SubjectPublicKeyInfo subPubKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());
        ContentSigner sigGen = new BcECContentSignerBuilder(sigAlgId, digAlgId).build(privateKeyAsymKeyParam);
        // Issuer and subject use the same name, and the pair's own private key signs, which makes
        // the certificate self-signed.
        X500Name dnName = new X500Name("CN=localhost");
        Date From = new Date(); //Current system time...
        // Validity runs from now until 50065408 milliseconds later.
        Date To = new Date(From.getTime() + 50065408L);
        // BigInteger(1, random) picks uniformly from 0 to 2^1 - 1, so the serial is 0 or 1.
        BigInteger Serial = new BigInteger(1, new SecureRandom()); // Serial number
        X509v1CertificateBuilder v1CertGen = new X509v1CertificateBuilder(dnName, Serial, From, To, dnName, subPubKeyInfo);

        String name = "Radbeacon";

        byte[] bName = name.getBytes();

        X509CertificateHolder certificateHolder = v1CertGen.build(sigGen);
        // Converts the SpongyCastle holder into a JCA X509Certificate through the SC provider, so
        // it can go into the key store and the PKCS#12 builders.
        X509Certificate cert = new JcaX509CertificateConverter().setProvider("SC").getCertificate(certificateHolder);
        return cert;
    }


    /**
     * Store private key and certificate in the PKCS12 keystore
     */
    private void storeKeyPairInP12Store(String keyAlias, PrivateKey privateKey, Certificate[] certChain)
            throws KeyStoreException {
        // Rewrites the store file with the new entry; as with KeyStore.setKeyEntry, an existing
        // entry under keyAlias is replaced.
        loadP12Store();
        keyStore.setKeyEntry(keyAlias, privateKey, password, certChain);
        closeP12Store();

    }

    /**
     * Loads the PKCS#12 store into keyStore and also returns it. The File built below is used only
     * for its final name, so reads and writes go to keystore.store through the context's private
     * file methods. When the file exists it is read with the shared password, and a load failure
     * makes the result null. Otherwise an empty store is created, the bundled default key asset is
     * imported under the default alias, and the store is written to a new file.
     */
    private KeyStore loadP12Store() {

        KeyStore keystore = null;
        File getPath = mContext.getFilesDir();
        File keystoreFile = new File(getPath.getName(), KEY_STORE_FILE_NAME);

        try {
            keystore = KeyStore.getInstance("PKCS12", "SC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        if (keystoreExists()) {

            try {
                keyFileByteReader = mContext.openFileInput(keystoreFile.getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                keystore.load(keyFileByteReader, password);
            } catch (IOException e) {
                e.printStackTrace();
                // The null result reaches keyStore at the end, so callers see a failed load as a
                // null field.
                keystore = null;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                keystore = null;
            } catch (CertificateException e) {
                e.printStackTrace();
                keystore = null;
            }

            try {
                keyFileByteReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // No keystore file yet: create one holding the bundled default key
            try (InputStream inputStream = mContext.getAssets().open(RBE_DEFAULT_KEY_FILE_NAME)) {
                keyFileByteWriter = mContext.openFileOutput(keystoreFile.getName(), Context.MODE_PRIVATE);
                char[] password = KeyStoreManager.password;
                // load(null, ...) initialises an empty store, which a KeyStore needs before
                // entries can be set.
                keystore.load(null, password);

                // storeDefaultRBEKeyInKeystore writes into the keyStore field, so the new store is
                // assigned there before the import.
                keyStore = keystore;

                storeDefaultRBEKeyInKeystore(RBE_DEFAULT_KEY_ALIAS, inputStream);
                // The file is written right away, so later calls find it and take the read branch.
                keystore.store(keyFileByteWriter, password);
                keyFileByteWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        keyStore = keystore;
        return keystore;
    }

    /**
     * Writes keyStore to keystore.store with the shared password, then clears the field; it does
     * nothing when no store is loaded. Because the field is cleared, each operation has to call
     * loadP12Store again first.
     */
    private void closeP12Store() {

        if (keyStore == null) {
            return;
        }

        File getPath = mContext.getFilesDir();
        File keystoreFile = new File(getPath.getName(), KEY_STORE_FILE_NAME);

        try {
            // MODE_PRIVATE truncates any existing file, so the store is rewritten whole each time.
            keyFileByteWriter = mContext.openFileOutput(keystoreFile.getName(), Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            keyStore.store(keyFileByteWriter, password);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }


        try {
            keyFileByteWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        keyStore = null;
    }

    /**
     * Returns the encoded form of the key under alias, or null when the store throws a checked
     * exception. It loads the store but does not call closeP12Store, so keyStore stays set and the
     * file is not rewritten.
     */
    public byte[] getPrivateKey(String alias){
        loadP12Store();
        Key privKey = null;
        try {
            privKey = keyStore.getKey(alias, password);
            return privKey.getEncoded();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds a DER PKCS#12 bag from the stored private key and the first certificate of its
     * chain, logging the public key in hex, then writes the store back.
     */
    public byte[] getP12Bag(String alias) {
        loadP12Store();

        PrivateKey privKey = null;
        try {
            privKey = (PrivateKey) keyStore.getKey(alias, password);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        Certificate cert = null;
        PublicKey pubKey = null;
        try {
            // Index 0 is the end-entity certificate; entries written by this class have
            // one-element chains.
            pubKey = keyStore.getCertificateChain(alias)[0].getPublicKey();
            Log.d("KeyManager", "Public key:" + Utils.bytesToHex(pubKey.getEncoded()));
            cert =  keyStore.getCertificateChain(alias)[0];
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        byte[] p12Bag = null;
        try {
            p12Bag = createP12Bag(privKey,pubKey, (X509Certificate) cert);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        closeP12Store();

        return p12Bag;
    }

    /**
     * Loads the store, fetches the private key under alias with the shared password, and closes; a
     * checked key store exception yields null.
     */
    public PrivateKey getPrivateKeyFromStore(String alias) {
        loadP12Store();

        PrivateKey privKey = null;
        try {
            privKey = (PrivateKey) keyStore.getKey(alias, password);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        closeP12Store();

        return privKey;
    }

    /**
     * The public key comes from the certificate stored with the alias, not from a separate entry.
     */
    public PublicKey getPublicKeyFromStore(String alias) {
        loadP12Store();

        PublicKey pubKey = null;
        try {
           pubKey = keyStore.getCertificate(alias).getPublicKey();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        closeP12Store();
        return pubKey;
    }

    /**
     * Looks for an exact name match among the files in the app's files directory.
     */
    private boolean keystoreExists() {
        File getPath = mContext.getFilesDir();
        File keystoreFile = new File(getPath.getName(), KEY_STORE_FILE_NAME);
        String[] fileList = getPath.list();
        boolean keystoreExists = false;

        for(String fileName : fileList){
            if(fileName.equals(KEY_STORE_FILE_NAME)) {
                keystoreExists = true;
            }
        }
        return keystoreExists;
    }


    /**
     * @param alias           Key Alias
     * @param key             PKCS12 input stream
     * @throws Exception
     */
    public void storeDefaultRBEKeyInKeystore(String alias, InputStream key) throws Exception {

        // Imports one key and certificate from a PKCS#12 stream into the already loaded keyStore
        // under alias, without saving; the caller writes the store. The MAC is checked with the
        // shared password before anything is decrypted, and a mismatch throws.
        X509Certificate[] chain = new X509Certificate[1];
        PKCS12PfxPdu pfx = new PKCS12PfxPdu(Streams.readAll(key));
        BcPKCS12MacCalculatorBuilderProvider calculatorBuilderProvider = new BcPKCS12MacCalculatorBuilderProvider(BcDefaultDigestProvider.INSTANCE);
        char[] password = KeyStoreManager.password;

        if (!pfx.isMacValid(calculatorBuilderProvider, password)) {
            throw new Exception("PKCS#12 MAC test failed!");
        }

        ContentInfo[] content = pfx.getContentInfos();
        InputDecryptorProvider inputDecryptorProvider = new BcPKCS12PBEInputDecryptorProviderBuilder().build(password);

        JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider("SC");

        // Each encrypted content unit is expected to hold the certificate bag, and each other unit
        // a shrouded key bag. chain[0] is filled in the first branch and used in the second, so
        // the certificate unit must come first, as createP12Bag writes it. A unit with more than
        // one bag throws, and one with no bags fails at index 0.
        for (int i = 0; i != content.length; i++) {
            if (content[i].getContentType().equals(PKCSObjectIdentifiers.encryptedData)) {
                PKCS12SafeBag[] certBags = new PKCS12SafeBagFactory(content[i], inputDecryptorProvider).getSafeBags();

                if (certBags.length > 1) {
                    throw new Exception("PKCS12 bag is too big");
                }

                PKCS12SafeBag certBag = certBags[0];
                                /* only a single certificate is expected */
                chain[0] = converter.getCertificate((X509CertificateHolder) certBag.getBagValue());
                certBag.getAttributes();
            } else {
                PKCS12SafeBag[] privateKeyBags = new PKCS12SafeBagFactory(content[i]).getSafeBags();

                if (privateKeyBags.length > 1) {
                    throw new Exception("PKCS12 bag is too big");
                }

                PKCS8EncryptedPrivateKeyInfo encPrivateKeyInfo = (PKCS8EncryptedPrivateKeyInfo) privateKeyBags[0].getBagValue();

                PrivateKeyInfo privateKeyInfo = encPrivateKeyInfo.decryptPrivateKeyInfo(inputDecryptorProvider);

                // The key algorithm's OID string selects the KeyFactory, so EC and other key types
                // are rebuilt the same way from the PKCS#8 encoding.
                PrivateKey privateKey = KeyFactory.getInstance(privateKeyInfo.getPrivateKeyAlgorithm().getAlgorithm().getId(), "SC")
                        .generatePrivate(new PKCS8EncodedKeySpec(privateKeyInfo.getEncoded()));

                keyStore.setKeyEntry(alias, privateKey, password, chain);
            }
        }
    }


    /**
     * Performs the same import as storeDefaultRBEKeyInKeystore, but loads the store itself,
     * appends the alias and certificate text to the static lists, and writes the store back at the
     * end. The lists must exist, so loadKeys has to run first. If any step throws, closeP12Store
     * is not reached and the file keeps its earlier contents.
     */
    public void storePKCS12FileInKeystore(String alias, InputStream key) throws Exception {
        loadP12Store();


        X509Certificate[] chain = new X509Certificate[1];
        PKCS12PfxPdu pfx = new PKCS12PfxPdu(Streams.readAll(key));
        BcPKCS12MacCalculatorBuilderProvider calculatorBuilderProvider = new BcPKCS12MacCalculatorBuilderProvider(BcDefaultDigestProvider.INSTANCE);
        char[] password = KeyStoreManager.password;

        if (!pfx.isMacValid(calculatorBuilderProvider, password)) {
            throw new Exception("PKCS#12 MAC test failed!");
        }

        ContentInfo[] content = pfx.getContentInfos();
        InputDecryptorProvider inputDecryptorProvider = new BcPKCS12PBEInputDecryptorProviderBuilder().build(password);

        JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider("SC");

        for (int i = 0; i != content.length; i++) {
            if (content[i].getContentType().equals(PKCSObjectIdentifiers.encryptedData)) {
                PKCS12SafeBag[] certBags = new PKCS12SafeBagFactory(content[i], inputDecryptorProvider).getSafeBags();

                if (certBags.length > 1) {
                    throw new Exception("PKCS12 bag is too big");
                }

                PKCS12SafeBag certBag = certBags[0];
                                /* only a single certificate is expected */
                chain[0] = converter.getCertificate((X509CertificateHolder) certBag.getBagValue());
                certBag.getAttributes();
            } else {
                PKCS12SafeBag[] privateKeyBags = new PKCS12SafeBagFactory(content[i]).getSafeBags();

                if (privateKeyBags.length > 1) {
                    throw new Exception("PKCS12 bag is too big");
                }

                PKCS8EncryptedPrivateKeyInfo encPrivateKeyInfo = (PKCS8EncryptedPrivateKeyInfo) privateKeyBags[0].getBagValue();

                PrivateKeyInfo privateKeyInfo = encPrivateKeyInfo.decryptPrivateKeyInfo(inputDecryptorProvider);

                PrivateKey privateKey = KeyFactory.getInstance(privateKeyInfo.getPrivateKeyAlgorithm().getAlgorithm().getId(), "SC")
                        .generatePrivate(new PKCS8EncodedKeySpec(privateKeyInfo.getEncoded()));

                // this.password is the static shared password, the same value as the local copy
                // above.
                keyStore.setKeyEntry(alias, privateKey, this.password, chain);
                keyAliases.add(alias);
                keyInfo.add(chain[0].toString());
            }
        }

        // Always store the key store to file
        closeP12Store();
    }

    /**
     * Holders for keys chosen elsewhere; within this class they are set only by their setters.
     */
    public PrivateKey getNewPrivateKey() {
        return newPrivateKey;
    }

    public void setNewPrivateKey(PrivateKey newPrivateKey) {
        this.newPrivateKey = newPrivateKey;
    }

    private PrivateKey newPrivateKey;

    public PublicKey getNewPublicKey() {
        return newPublicKey;
    }

    public void setNewPublicKey(PublicKey newPublicKey) {
        this.newPublicKey = newPublicKey;
    }

    public PrivateKey getApplyChangesPrivateKey() {
        return applyChangesPrivateKey;
    }

    public void setApplyChangesPrivateKey(PrivateKey applyChangesPrivateKey) {
        this.applyChangesPrivateKey = applyChangesPrivateKey;
    }

}
