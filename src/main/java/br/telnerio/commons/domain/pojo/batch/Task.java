/*
 * Stores a batch task's metadata, parameters, retorno and printStack as strings, along with its
 * TaskStatus and cron settings. This class only reads the status, cronConfiguradoTelaEspecifica
 * and cronExpression, while the four text fields can be both read and replaced.
 */
package br.telnerio.commons.domain.pojo.batch;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.batch.TaskStatus;

public class Task extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String metadata;
    private String parameters;
    private String retorno;
    private String printStack;
    private TaskStatus taskStatus;
    /**
     * Primitive, so it reads false on a new instance; cronExpression is a nullable String with no
     * syntax check here.
     */
    private boolean cronConfiguradoTelaEspecifica;
    private String cronExpression;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getParameters() {
        return parameters;
    }

    public String getRetorno() {
        return retorno;
    }

    public String getPrintStack() {
        return printStack;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public boolean isCronConfiguradoTelaEspecifica() {
        return cronConfiguradoTelaEspecifica;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setMetadata(String valor) {
        metadata = valor;
    }

    public void setParameters(String valor) {
        parameters = valor;
    }

    public void setRetorno(String valor) {
        retorno = valor;
    }

    public void setPrintStack(String valor) {
        printStack = valor;
    }
}
