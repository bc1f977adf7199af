/*
 * Stand-in for the maker's native library libNss4JavaLinuxX64.so (not product code; the maker's
 * library can't be had). A small JNI library over Debian's libnss3 implementing the native methods
 * of com.sydenor.dsp.module.motor.crypto.NssStore and NssCredential, handing all the work to NSS:
 *   - initJNI opens the user's NSS database ("sql:<dir>", as NssStore.open passes it) with
 *     NSS_InitContext; the secret is given to NSS's password callback; each slot setting
 *     (name=value) is loaded as a PKCS#11 module named <name> from the library <value>.
 *   - getAllCertificates*: DER certificates of PK11_ListCerts (all / CA / with a private key).
 *   - loginJNI finds the private key of a certificate (0 when there is none); cryptHashJNI signs
 *     with PK11_Sign the DigestInfo NssCredential has already encoded (RSA PKCS#1 v1.5, CKM_RSA_PKCS);
 *     decipherJNI is PK11_PrivDecryptPKCS1; logoutJNI releases the key, shutdownJNI the store.
 * Handles are pointers; a list of the live ones makes a stale or repeated handle (close() and
 * logout() don't reset theirs) an exception instead of a crash.
 * Built by stubs/pom.xml into stubs/target/crypto/libNss4JavaLinuxX64.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <nss.h>
#include <pk11pub.h>
#include <secmod.h>
#include <cert.h>
#include <keyhi.h>
#include <prerror.h>
#include <plstr.h>

#define MAX_MODULES 16

typedef struct Store {
    NSSInitContext *ctx;
    char *password;
    SECMODModule *modules[MAX_MODULES];
    int nmodules;
} Store;

/* live handles: stores and the private keys handed out by loginJNI */
typedef struct Live {
    void *ptr;
    Store *owner; /* NULL for a store itself */
    struct Live *next;
} Live;

static Live *live = NULL;
static pthread_mutex_t liveLock = PTHREAD_MUTEX_INITIALIZER;

static void liveAdd(void *ptr, Store *owner) {
    Live *l = malloc(sizeof(Live));
    l->ptr = ptr;
    l->owner = owner;
    pthread_mutex_lock(&liveLock);
    l->next = live;
    live = l;
    pthread_mutex_unlock(&liveLock);
}

static int liveHas(void *ptr, Store *owner) {
    int found = 0;
    pthread_mutex_lock(&liveLock);
    for (Live *l = live; l != NULL && !found; l = l->next) {
        found = (l->ptr == ptr && l->owner == owner);
    }
    pthread_mutex_unlock(&liveLock);
    return found;
}

/* removes ptr (or, with ptr NULL, every key of owner); returns the removed pointer or NULL */
static void *liveRemove(void *ptr, Store *owner) {
    void *removed = NULL;
    pthread_mutex_lock(&liveLock);
    for (Live **p = &live; *p != NULL; p = &(*p)->next) {
        if ((*p)->owner == owner && (ptr == NULL || (*p)->ptr == ptr)) {
            Live *l = *p;
            removed = l->ptr;
            *p = l->next;
            free(l);
            break;
        }
    }
    pthread_mutex_unlock(&liveLock);
    return removed;
}

/* throws cls(1, message) for NssException, cls(message) otherwise */
static void throwError(JNIEnv *env, const char *cls, const char *what) {
    char msg[512];
    PRErrorCode code = PR_GetError();
    const char *name = code ? PR_ErrorToName(code) : NULL;
    snprintf(msg, sizeof msg, "%s%s%s", what, name ? ": " : "", name ? name : "");
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return;
    }
    if (strstr(cls, "NssException") != NULL) {
        jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(ILjava/lang/String;)V");
        jstring jmsg = (*env)->NewStringUTF(env, msg);
        jobject e = (*env)->NewObject(env, c, init, (jint) 1, jmsg);
        if (e != NULL) {
            (*env)->Throw(env, (jthrowable) e);
        }
    } else {
        (*env)->ThrowNew(env, c, msg);
    }
}

#define NSS_EXC "com/sydenor/dsp/module/motor/exception/NssException"
#define STATE_EXC "java/lang/IllegalStateException"

static Store *getStore(JNIEnv *env, jlong handle, const char *exc) {
    Store *s = (Store *) (intptr_t) handle;
    if (s == NULL || !liveHas(s, NULL)) {
        PR_SetError(0, 0);
        throwError(env, exc, "Almacén NSS no abierto");
        return NULL;
    }
    return s;
}

static SECKEYPrivateKey *getKey(JNIEnv *env, Store *s, jlong pointer, const char *exc) {
    SECKEYPrivateKey *k = (SECKEYPrivateKey *) (intptr_t) pointer;
    if (k == NULL || !liveHas(k, s)) {
        PR_SetError(0, 0);
        throwError(env, exc, "Credencial NSS no válida");
        return NULL;
    }
    return k;
}

static char *passwordCallback(PK11SlotInfo *slot, PRBool retry, void *arg) {
    /* a wrong password is not tried again */
    return (arg != NULL && !retry) ? PL_strdup((char *) arg) : NULL;
}

static jbyteArray toBytes(JNIEnv *env, const unsigned char *data, unsigned int len) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) len);
    if (a != NULL) {
        (*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (const jbyte *) data);
    }
    return a;
}

/* the certificate with this DER encoding (in the database or a temporary one) */
static CERTCertificate *decodeCert(JNIEnv *env, jbyteArray der) {
    jsize len = (*env)->GetArrayLength(env, der);
    jbyte *bytes = (*env)->GetByteArrayElements(env, der, NULL);
    SECItem item = { siBuffer, (unsigned char *) bytes, (unsigned int) len };
    CERTCertificate *cert = CERT_NewTempCertificate(CERT_GetDefaultCertDB(), &item, NULL, PR_FALSE, PR_TRUE);
    (*env)->ReleaseByteArrayElements(env, der, bytes, JNI_ABORT);
    return cert;
}

static jobjectArray listCerts(JNIEnv *env, jlong handle, PK11CertListType type) {
    Store *s = getStore(env, handle, STATE_EXC);
    if (s == NULL) {
        return NULL;
    }
    CERTCertList *list = PK11_ListCerts(type, s->password);
    if (list == NULL) {
        throwError(env, STATE_EXC, "Error al listar los certificados NSS");
        return NULL;
    }
    jsize n = 0;
    CERTCertListNode *node;
    for (node = CERT_LIST_HEAD(list); !CERT_LIST_END(node, list); node = CERT_LIST_NEXT(node)) {
        n++;
    }
    jobjectArray result = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "[B"), NULL);
    jsize i = 0;
    for (node = CERT_LIST_HEAD(list); result != NULL && !CERT_LIST_END(node, list); node = CERT_LIST_NEXT(node)) {
        jbyteArray der = toBytes(env, node->cert->derCert.data, node->cert->derCert.len);
        if (der == NULL) {
            result = NULL;
            break;
        }
        (*env)->SetObjectArrayElement(env, result, i++, der);
        (*env)->DeleteLocalRef(env, der);
    }
    CERT_DestroyCertList(list);
    return result;
}

static void closeStore(Store *s) {
    SECKEYPrivateKey *k;
    while ((k = liveRemove(NULL, s)) != NULL) {
        SECKEY_DestroyPrivateKey(k);
    }
    for (int i = 0; i < s->nmodules; i++) {
        SECMOD_UnloadUserModule(s->modules[i]);
        SECMOD_DestroyModule(s->modules[i]);
    }
    if (s->ctx != NULL) {
        NSS_ShutdownContext(s->ctx);
    }
    free(s->password);
    free(s);
}

JNIEXPORT jlong JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssStore_initJNI(JNIEnv *env, jclass cls,
        jstring certdir, jstring secret, jboolean readOnly, jobjectArray keys, jobjectArray values) {
    if (certdir == NULL) {
        PR_SetError(0, 0);
        throwError(env, NSS_EXC, "Directorio NSS no indicado");
        return 0;
    }
    Store *s = calloc(1, sizeof(Store));
    if (secret != NULL) {
        const char *pw = (*env)->GetStringUTFChars(env, secret, NULL);
        s->password = strdup(pw);
        (*env)->ReleaseStringUTFChars(env, secret, pw);
    }
    const char *dir = (*env)->GetStringUTFChars(env, certdir, NULL);
    s->ctx = NSS_InitContext(dir, "", "", SECMOD_DB, NULL, readOnly ? NSS_INIT_READONLY : 0);
    if (s->ctx == NULL) {
        char what[600];
        snprintf(what, sizeof what, "No se ha podido abrir el almacén NSS %s", dir);
        (*env)->ReleaseStringUTFChars(env, certdir, dir);
        throwError(env, NSS_EXC, what);
        closeStore(s);
        return 0;
    }
    (*env)->ReleaseStringUTFChars(env, certdir, dir);
    PK11_SetPasswordFunc(passwordCallback);
    jsize n = (keys == NULL || values == NULL) ? 0 : (*env)->GetArrayLength(env, keys);
    for (jsize i = 0; i < n && i < MAX_MODULES; i++) {
        jstring jk = (*env)->GetObjectArrayElement(env, keys, i);
        jstring jv = (*env)->GetObjectArrayElement(env, values, i);
        const char *k = (*env)->GetStringUTFChars(env, jk, NULL);
        const char *v = (*env)->GetStringUTFChars(env, jv, NULL);
        char spec[1024];
        snprintf(spec, sizeof spec, "name=\"%s\" library=\"%s\"", k, v);
        SECMODModule *m = SECMOD_LoadUserModule(spec, NULL, PR_FALSE);
        (*env)->ReleaseStringUTFChars(env, jk, k);
        (*env)->ReleaseStringUTFChars(env, jv, v);
        if (m == NULL || !m->loaded) {
            if (m != NULL) {
                SECMOD_DestroyModule(m);
            }
            char what[1100];
            snprintf(what, sizeof what, "No se ha podido cargar el módulo PKCS#11 %s", spec);
            throwError(env, NSS_EXC, what);
            closeStore(s);
            return 0;
        }
        s->modules[s->nmodules++] = m;
    }
    liveAdd(s, NULL);
    return (jlong) (intptr_t) s;
}

JNIEXPORT jobjectArray JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssStore_getAllCertificatesJNI(JNIEnv *env,
        jclass cls, jlong handle) {
    return listCerts(env, handle, PK11CertListUnique);
}

JNIEXPORT jobjectArray JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssStore_getAllCertificatesCA(JNIEnv *env,
        jclass cls, jlong handle) {
    return listCerts(env, handle, PK11CertListCAUnique);
}

JNIEXPORT jobjectArray JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssStore_getAllCertificatesWithKeyJNI(
        JNIEnv *env, jclass cls, jlong handle) {
    return listCerts(env, handle, PK11CertListUserUnique);
}

JNIEXPORT jboolean JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssStore_havePrivateKeyJNI(JNIEnv *env,
        jclass cls, jlong handle, jbyteArray der) {
    Store *s = getStore(env, handle, STATE_EXC);
    if (s == NULL || der == NULL) {
        return JNI_FALSE;
    }
    CERTCertificate *cert = decodeCert(env, der);
    if (cert == NULL) {
        return JNI_FALSE;
    }
    SECKEYPrivateKey *key = PK11_FindKeyByAnyCert(cert, s->password);
    CERT_DestroyCertificate(cert);
    if (key == NULL) {
        return JNI_FALSE;
    }
    SECKEY_DestroyPrivateKey(key);
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssStore_getSlotStatusJNI(JNIEnv *env, jclass cls,
        jlong handle, jstring name) {
    Store *s = getStore(env, handle, NSS_EXC);
    if (s == NULL || name == NULL) {
        return 0;
    }
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    PK11SlotInfo *slot = NULL;
    SECMODModule *m = SECMOD_FindModule(n);
    if (m != NULL) {
        if (m->slotCount > 0) {
            slot = PK11_ReferenceSlot(m->slots[0]);
        }
        SECMOD_DestroyModule(m);
    }
    if (slot == NULL) {
        slot = PK11_FindSlotByName(n);
    }
    (*env)->ReleaseStringUTFChars(env, name, n);
    CK_SLOT_INFO info;
    if (slot == NULL || PK11_GetSlotInfo(slot, &info) != SECSuccess) {
        if (slot != NULL) {
            PK11_FreeSlot(slot);
        }
        throwError(env, NSS_EXC, "Slot PKCS#11 no encontrado");
        return 0;
    }
    PK11_FreeSlot(slot);
    /* the PKCS#11 slot flags: CKF_TOKEN_PRESENT, CKF_REMOVABLE_DEVICE, CKF_HW_SLOT */
    return (jlong) info.flags;
}

JNIEXPORT void JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssStore_shutdownJNI(JNIEnv *env, jclass cls,
        jlong handle) {
    Store *s = (Store *) (intptr_t) handle;
    if (s != NULL && liveRemove(s, NULL) != NULL) {
        closeStore(s);
    }
}

JNIEXPORT jlong JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssCredential_loginJNI(JNIEnv *env, jclass cls,
        jlong handle, jbyteArray der) {
    Store *s = getStore(env, handle, STATE_EXC);
    if (s == NULL || der == NULL) {
        return 0;
    }
    CERTCertificate *cert = decodeCert(env, der);
    if (cert == NULL) {
        return 0;
    }
    SECKEYPrivateKey *key = PK11_FindKeyByAnyCert(cert, s->password);
    CERT_DestroyCertificate(cert);
    if (key == NULL) {
        return 0;
    }
    liveAdd(key, s);
    return (jlong) (intptr_t) key;
}

JNIEXPORT void JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssCredential_logoutJNI(JNIEnv *env, jclass cls,
        jlong handle, jlong pointer) {
    Store *s = (Store *) (intptr_t) handle;
    SECKEYPrivateKey *key = (SECKEYPrivateKey *) (intptr_t) pointer;
    if (key != NULL && liveRemove(key, s) != NULL) {
        SECKEY_DestroyPrivateKey(key);
    }
}

JNIEXPORT jbyteArray JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssCredential_cryptHashJNI(JNIEnv *env,
        jclass cls, jlong handle, jlong pointer, jbyteArray digestInfo) {
    Store *s = getStore(env, handle, STATE_EXC);
    SECKEYPrivateKey *key = s ? getKey(env, s, pointer, STATE_EXC) : NULL;
    if (key == NULL || digestInfo == NULL) {
        return NULL;
    }
    int len = PK11_SignatureLen(key);
    if (len <= 0) {
        throwError(env, STATE_EXC, "Clave privada NSS no válida para firmar");
        return NULL;
    }
    unsigned char *out = malloc((size_t) len);
    jsize dlen = (*env)->GetArrayLength(env, digestInfo);
    jbyte *data = (*env)->GetByteArrayElements(env, digestInfo, NULL);
    SECItem in = { siBuffer, (unsigned char *) data, (unsigned int) dlen };
    SECItem sig = { siBuffer, out, (unsigned int) len };
    SECStatus rv = PK11_Sign(key, &sig, &in);
    (*env)->ReleaseByteArrayElements(env, digestInfo, data, JNI_ABORT);
    jbyteArray result = NULL;
    if (rv == SECSuccess) {
        result = toBytes(env, sig.data, sig.len);
    } else {
        throwError(env, STATE_EXC, "Error en la firma NSS");
    }
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_sydenor_dsp_module_motor_crypto_NssCredential_decipherJNI(JNIEnv *env,
        jclass cls, jlong handle, jlong pointer, jbyteArray data) {
    Store *s = getStore(env, handle, NSS_EXC);
    SECKEYPrivateKey *key = s ? getKey(env, s, pointer, NSS_EXC) : NULL;
    if (key == NULL || data == NULL) {
        return NULL;
    }
    int max = PK11_SignatureLen(key);
    if (max <= 0) {
        throwError(env, NSS_EXC, "Clave privada NSS no válida para descifrar");
        return NULL;
    }
    unsigned char *out = malloc((size_t) max);
    unsigned int outLen = 0;
    jsize dlen = (*env)->GetArrayLength(env, data);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    SECStatus rv = PK11_PrivDecryptPKCS1(key, out, &outLen, (unsigned int) max, (unsigned char *) in,
                                         (unsigned int) dlen);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    jbyteArray result = NULL;
    if (rv == SECSuccess) {
        result = toBytes(env, out, outLen);
    } else {
        throwError(env, NSS_EXC, "Error al descifrar con la clave NSS");
    }
    free(out);
    return result;
}
