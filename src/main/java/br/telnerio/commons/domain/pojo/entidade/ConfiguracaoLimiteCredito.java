package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;

public class ConfiguracaoLimiteCredito extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean consideraVendasAVista;
    private boolean consideraPedidos;
    private boolean consideraOrcamentos;
    private boolean consideraOrdensServico;

    public ConfiguracaoLimiteCredito() {
    }

    public ConfiguracaoLimiteCredito(Filial valor) {
        // TODO p10 ctor valor
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isConsideraVendasAVista() {
        return consideraVendasAVista;
    }

    public boolean isConsideraPedidos() {
        return consideraPedidos;
    }

    public boolean isConsideraOrcamentos() {
        return consideraOrcamentos;
    }

    public boolean isConsideraOrdensServico() {
        return consideraOrdensServico;
    }
}
