/*
 * Request for a cash closing report, carrying the closing's id and a TipoResumoItensFechamento
 * value for the item summary. Both are boxed or reference types and stay null until set.
 */
package evdemex.dto.pdv.fechamento;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;

// Pedido do relatório de fechamento de caixa
public class RelatorioFechamentoRequest extends StatelessRequest {

    private Long idFechamento;
    private TipoResumoItensFechamento resumoItens;

    public Long getIdFechamento() {
        return idFechamento;
    }

    public void setIdFechamento(Long idFechamento) {
        this.idFechamento = idFechamento;
    }

    public TipoResumoItensFechamento getResumoItens() {
        return resumoItens;
    }

    public void setResumoItens(TipoResumoItensFechamento resumoItens) {
        this.resumoItens = resumoItens;
    }
}
