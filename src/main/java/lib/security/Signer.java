package lib.security;

import ysdk.internal.impl.core.lib.codec.CodecUtils;

/**
 * Signs a source text (which already holds the secret) as its MD5 hex.
 */
public class Signer {

    public String sign(String source) {
        return CodecUtils.md5(source);
    }
}
