package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class ParametrosContaCorrente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String comando;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getComando() {
        return comando;
    }

    public static List<ParametrosContaCorrente> getListaValoresDisponiveis(BancoDisponivel valor1, LayoutArquivo valor2) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
