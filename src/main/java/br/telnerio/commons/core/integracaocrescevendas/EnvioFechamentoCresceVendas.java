package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.util.DoubleKeyMap;
import br.telnerio.commons.domain.pojo.Filial;

import java.util.List;
import java.util.Map;

/**
 * Envio do fechamento das vendas das filiais para a CresceVendas.
 */
public class EnvioFechamentoCresceVendas {

    private final Map<DoubleKeyMap, List<Filial>> filiais;
    private final Object fechamento;

    public EnvioFechamentoCresceVendas(Map<DoubleKeyMap, List<Filial>> filiais, Object fechamento) {
        this.filiais = filiais;
        this.fechamento = fechamento;
    }

    public Map<DoubleKeyMap, List<Filial>> getFiliais() {
        return filiais;
    }

    public Object getFechamento() {
        return fechamento;
    }
}
