package br.telnerio.commons.core.integracaomercafacil.model.response;

public class TransactionMessageResponse {

    private Long requestId;
    private String message;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
