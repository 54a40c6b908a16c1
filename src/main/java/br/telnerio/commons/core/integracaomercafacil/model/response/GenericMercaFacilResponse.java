package br.telnerio.commons.core.integracaomercafacil.model.response;

public class GenericMercaFacilResponse {

    private boolean success;
    private Long requestId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }
}
