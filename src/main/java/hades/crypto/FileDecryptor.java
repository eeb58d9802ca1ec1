package hades.crypto;

import ysdk.internal.impl.core.lib.codec.CodecUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileDecryptor {
    private byte[] decodeKey(String key)
    {
        return CodecUtils.decode(key);
    }

    public boolean cipherFile(int mode, File inFile, File outFile, String key)
    {
        boolean success = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        if ((mode != 1) && (mode != 2)) {
            return false;
        }
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            byte[] keyBytes = decodeKey(key);
            inChannel = new RandomAccessFile(inFile, "r").getChannel();
            outChannel = new RandomAccessFile(outFile, "rw").getChannel();
            byte[] iv = new byte[cipher.getBlockSize()];
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            while (inChannel.read(buffer) != -1)
            {
                buffer.flip();
                byte[] chunk = new byte[buffer.remaining()];
                buffer.get(chunk, 0, chunk.length);
                // 每块单独处理，IV 每次从零开始
                outChannel.write(ByteBuffer.wrap(cipher.doFinal(chunk)));
                buffer.clear();
            }
            success = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return success;
    }
}
