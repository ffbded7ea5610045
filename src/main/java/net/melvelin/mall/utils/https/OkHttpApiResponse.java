/*
 * Holds the envelope that Gson fills from a response body. The package-private constructor builds
 * send's local failure results, giving them an empty data map.
 */
package net.melvelin.mall.utils.https;

import java.util.HashMap;
import java.util.Map;

/**
 * The API envelope: status "1" means success.
 */
public class OkHttpApiResponse {
    private String status;
    private String errorCode;
    private String errorMsg;
    /**
     * Holds the body's data object when the response was parsed; for locally built failures it is
     * empty.
     */
    private Map<String, Object> data;

    OkHttpApiResponse(String status, String errorCode, String errorMsg) {
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = new HashMap<>();
    }

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
