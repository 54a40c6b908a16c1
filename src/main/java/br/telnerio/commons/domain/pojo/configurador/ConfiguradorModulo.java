package br.telnerio.commons.domain.pojo.configurador;

import java.util.List;

public interface ConfiguradorModulo {

    Long getId();

    String getDescricao();

    List<ConfiguradorFuncionalidade> getFuncionalidades();

    String getModulo();

    boolean isAtivo();

    boolean isLicenciado();

    void setAtivo(boolean valor);

    void setFuncionalidades(List<ConfiguradorFuncionalidade> valor);

    void setLicenciado(boolean valor);
}
