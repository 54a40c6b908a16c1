/*
 * Plain bean carrying one outgoing message: phone, subject, text and HTML flag, recipient and copy
 * address, an identifier, and attachments either as a Malote or as an array of DataSource.
 */
package br.telnerio.commons.core.util;

import java.util.List;
import javax.activation.DataSource;

public class Notificacao {

    private String fone;
    private String assunto;
    private String msg;
    private Malote malote;
    /**
     * Attachments as JavaBeans Activation data sources, stored as an array whichever setter is
     * used.
     */
    private DataSource[] dataSources;
    private String uuid;
    private String email;
    private String emailCopia;
    private boolean msgHtml;

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Malote getMalote() {
        return malote;
    }

    public void setMalote(Malote malote) {
        this.malote = malote;
    }

    public DataSource[] getDataSources() {
        return dataSources;
    }

    public void setDataSources(List<DataSource> dataSources) {
        // The list is copied into a new array, and null stays null.
        this.dataSources = dataSources == null ? null : dataSources.toArray(new DataSource[0]);
    }

    public void setDataSources(DataSource[] dataSources) {
        // The array is kept by reference, not copied.
        this.dataSources = dataSources;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailCopia() {
        return emailCopia;
    }

    public void setEmailCopia(String emailCopia) {
        this.emailCopia = emailCopia;
    }

    public boolean isMsgHtml() {
        return msgHtml;
    }

    public void setMsgHtml(boolean msgHtml) {
        this.msgHtml = msgHtml;
    }
}
