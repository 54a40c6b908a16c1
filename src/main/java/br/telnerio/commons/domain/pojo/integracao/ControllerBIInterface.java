package br.telnerio.commons.domain.pojo.integracao;

public interface ControllerBIInterface {

    boolean getData();

    String getFilialController();
}
