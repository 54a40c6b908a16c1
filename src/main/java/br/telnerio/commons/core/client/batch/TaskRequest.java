/*
 * Request body for the batch task actions, serialized to JSON by ClientBatchYoda.executar,
 * carrying the task id and a cron expression.
 */
package br.telnerio.commons.core.client.batch;

public class TaskRequest {

    private Long id;
    private String cronExpression;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }
}
