/*
 * Builds Retrofit instances whose OkHttp client has a 45-second call timeout and, when
 * BuildConfig.d is set, a certificate pinner holding two host/pin pairs. The hosts and pins are
 * stored as int arrays and turned into strings by decode, a 16-round Feistel decryption keyed by
 * keyWords that runs through BlockCipherHelper's shared state and round function. Control runs
 * from createRetrofit to createHttpClient, then buildCertificatePinner, then decode. The static
 * initializer fills keyWords through initKeyWords before anything calls decode. The
 * stateIndex/stateValue arithmetic only updates counters and never changes what is built.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClientFactory {
    private static int stateIndex = 0;
    private static int stateValue = 1;
    private static int[] keyWords = null;

    static {
        // keyWords has to be allocated here because decode clones it; the Android calls after it
        // only evaluate and discard their results.
        initKeyWords();
        ViewConfiguration.getTouchSlop();
        View.MeasureSpec.getMode(0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        KeyEvent.getModifierMetaStateMask();
        // stateIndex is never assigned in this class, so i is 43, stateValue becomes 43, and
        // because 43 is odd the throw is not reached.
        int i = stateIndex + 43;
        stateValue = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    ApiClientFactory() {

    }

    public static Retrofit createRetrofit(String baseUrl) {
        // Each call builds a new OkHttpClient, so Retrofit instances share no client; Retrofit's
        // builder rejects a base URL it cannot parse.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        int i = stateIndex + 3;
        stateValue = i % 128;
        return retrofit;
    }

    private static OkHttpClient createHttpClient() {
        // callTimeout bounds the whole call, including connecting, redirects and reading the body,
        // rather than any one phase.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().callTimeout(45, TimeUnit.SECONDS);
        // The pinned hosts and pins are hidden, and the S-boxes that decode them (BuildConfig.d) are
        // not in this tree: without them the client is built without pins.
        if (BuildConfig.d != null) {
            // This check keeps decode from running without BuildConfig.d, which feistelF
            // dereferences on every round.
            builder.certificatePinner(buildCertificatePinner().build());
        }
        OkHttpClient build = builder.build();
        int i = stateIndex + 51;
        stateValue = i % 128;
        // With stateIndex still 0, i is 51, which is odd, so the client is returned.
        if (i % 2 == 0) {
            throw null;
        }
        return build;
    }

    private static CertificatePinner.Builder buildCertificatePinner() {
        CertificatePinner.Builder builder = new CertificatePinner.Builder();

        Object[] hostOut = new Object[1];
        // Twelve words decode to 24 chars; View.resolveSizeAndState(0, 0, 0) returns 0, so the
        // host keeps the first 21.
        decode(new int[]{-298789449, -1452862393, 546748228, -633046612, -730367578, 380629056, 1295675239, -1176486972, 954033645, 340868686, -797268112, 87607398}, 21 - View.resolveSizeAndState(0, 0, 0), hostOut);
        String intern = ((String) hostOut[0]).intern();
        Object[] pinOut = new Object[1];
        // TextUtils.indexOf over an empty range finds nothing and returns -1, so the pin keeps 51
        // of the 52 chars that 26 words yield.
        decode(new int[]{-2015899628, -857748809, 2099760782, -2121469122, 80615462, -731138023, 1909981506, 651069261, -748356146, 945511154, 1480382289, 2047246276, -408476008, -1565204945, 1248709854, 1975050468, 757364381, 2137159540, 904777024, -1189347373, -920250693, -1224253848, 146239523, 2104239334, 1623701356, -1192357631}, 50 - TextUtils.indexOf("", '0', 0, 0), pinOut);
        // add returns the builder, so the second pair below chains onto the same pinner.
        CertificatePinner.Builder firstPinned = builder.add(intern, ((String) pinOut[0]).intern());

        Object[] hostOut2 = new Object[1];
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        // The kept length is 21 adjusted by the sign of the packed position; these 10 words yield
        // 20 chars.
        decode(new int[]{-298789449, -1452862393, 546748228, -633046612, -730367578, 380629056, 1295675239, -1176486972, -937750601, -1216519691}, 21 + (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1)), hostOut2);
        String intern2 = ((String) hostOut2[0]).intern();
        Object[] pinOut2 = new Object[1];
        // The shift drops the low 16 bits of the edge slop, so the kept length is 51 for any slop
        // below 65536.
        decode(new int[]{-2015899628, -857748809, -787553754, 418312951, -726786700, -1319796615, 388164466, -285145595, -1858956070, 1591623547, 1697015454, 439416445, -315552104, -1802208745, 2077146182, 751334663, -941296585, 1962175616, 752961039, 1154579781, -1114797044, 96649709, -1253754685, -1006880590, -1700411593, -153905390}, 51 - (ViewConfiguration.getEdgeSlop() >> 16), pinOut2);
        CertificatePinner.Builder secondPinned = firstPinned.add(intern2, ((String) pinOut2[0]).intern());

        // The counter update has no effect on the returned builder.
        int i = stateIndex + 19;
        stateValue = i % 128;
        return secondPinned;
    }

    // Decrypts a string packed two chars per int with a 16-round Feistel network keyed by keyWords.
    private static void decode(int[] words, int length, Object[] out) {
        String str;
        // blockIndex, blockLeft and blockRight are shared statics, so two decodes running at once
        // without this lock would overwrite each other's block state.
        synchronized (BlockCipherHelper.LOCK) {
            char[] block = new char[4];
            // Each word yields two chars, so length must not exceed twice words.length, and
            // words.length must be even because each step also reads words[index + 1].
            char[] chars = new char[(words.length << 1)];
            // The clone is reversed in place below, so keyWords itself keeps its order for later
            // calls.
            int[] key = (int[]) ApiClientFactory.keyWords.clone();
            BlockCipherHelper.blockIndex = 0;
            while (BlockCipherHelper.blockIndex < words.length) {
                // Each int is split into high and low 16-bit chars, e.g. 0x12345678 gives 0x1234
                // and 0x5678.
                block[0] = (char) (words[BlockCipherHelper.blockIndex] >> 16);
                block[1] = (char) words[BlockCipherHelper.blockIndex];
                block[2] = (char) (words[BlockCipherHelper.blockIndex + 1] >> 16);
                block[3] = (char) words[BlockCipherHelper.blockIndex + 1];
                // char is unsigned, so (high << 16) + low rebuilds each word exactly, e.g. 0x1234
                // and 0x5678 give 0x12345678 again.
                BlockCipherHelper.blockLeft = (block[0] << 16) + block[1];
                BlockCipherHelper.blockRight = (block[2] << 16) + block[3];
                // After reversing, the rounds use the original entries 17 down to 2, and the final
                // XORs use the original entries 1 and 0.
                BlockCipherHelper.reverseArray(key);
                for (int i2 = 0; i2 < 16; i2++) {
                    BlockCipherHelper.blockLeft ^= key[i2];
                    BlockCipherHelper.blockRight = BlockCipherHelper.feistelF(BlockCipherHelper.blockLeft) ^ BlockCipherHelper.blockRight;
                    int i3 = BlockCipherHelper.blockLeft;
                    BlockCipherHelper.blockLeft = BlockCipherHelper.blockRight;
                    BlockCipherHelper.blockRight = i3;
                }
                // Undo the swap of the last round before applying the output whitening.
                int swap = BlockCipherHelper.blockLeft;
                BlockCipherHelper.blockLeft = BlockCipherHelper.blockRight;
                BlockCipherHelper.blockRight = swap;
                BlockCipherHelper.blockRight ^= key[16];
                BlockCipherHelper.blockLeft ^= key[17];
                block[0] = (char) (BlockCipherHelper.blockLeft >>> 16);
                block[1] = (char) BlockCipherHelper.blockLeft;
                block[2] = (char) (BlockCipherHelper.blockRight >>> 16);
                block[3] = (char) BlockCipherHelper.blockRight;
                // Reversing back restores the original order, so the next block starts from the
                // same key layout.
                BlockCipherHelper.reverseArray(key);
                chars[BlockCipherHelper.blockIndex << 1] = block[0];
                chars[(BlockCipherHelper.blockIndex << 1) + 1] = block[1];
                chars[(BlockCipherHelper.blockIndex << 1) + 2] = block[2];
                chars[(BlockCipherHelper.blockIndex << 1) + 3] = block[3];
                // Each block consumes two words, and index << 1 places its four chars right after
                // the previous block's.
                BlockCipherHelper.blockIndex += 2;
            }
            // Only the first length chars are kept, which drops the unused tail of the last block.
            str = new String(chars, 0, length);
        }
        // The method returns nothing, so callers read the string from out[0].
        out[0] = str;
    }

    static void initKeyWords() {
        // Eighteen entries: sixteen are used once per round and two, at indices 16 and 17, for the
        // final XORs.
        keyWords = new int[18];
    }
}
