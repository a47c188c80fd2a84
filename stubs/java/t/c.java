/*
 * Stand-in for the attribution SDK's callback interface that AppsFlyerLib$1 implements (the SDK is
 * not served by any registry). Its names are kept as the first commit writes them.
 */
package t;

import java.util.Map;

public interface c {
    void ˏ(String str);

    void ˊ(Map<String, String> map);
}
