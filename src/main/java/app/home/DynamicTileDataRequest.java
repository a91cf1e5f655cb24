package app.home;

import com.albelix.api.MFResponseError;

import org.json.JSONObject;

import requests.BaseApiRequest;

public class DynamicTileDataRequest extends BaseApiRequest {
    public DynamicTileDataRequest(String value, BaseApiRequest.Listener listener) {
        super(listener);
        this.method = "POST";
    }

    @Override
    public String getPath() {
        return "dynamicTileData";
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // With a fallback set, any error reaches the listener as success with an empty JSON
        // object.
        if (this.listener != null) {
            if (this.fallback != null) {
                this.listener.onSuccessResponse(this, new JSONObject());
                return;
            }
            // Defaults are filled in only when missing, so text supplied with the error is kept.
            if (!error.hasTitle()) {
                error.setDefaultTitle();
            }
            if (!error.hasMessage()) {
                error.setDefaultMessage();
            }
            this.listener.onErrorResponse(this, error);
        }
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        // A null response becomes error code 1005 and goes through handleErrorResponse, so the
        // fallback rule applies to it too.
        if (response != null && this.listener != null) {
            this.listener.onSuccessResponse(this, response);
        } else if (this.listener != null) {
            getError().setCode(1005);
            handleErrorResponse(getError());
        }
    }

    @Override
    public void addHeaders() {
        addHeader("Content-Type", "application/json");
    }
}
