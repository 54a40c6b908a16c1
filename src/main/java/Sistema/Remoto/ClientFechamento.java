/*
 * Contract for cash-register closing operations: the closing returned at login, the user's open
 * closing, its balance, creating one at a given time, saving changes, and reports. Implementations
 * such as ClientFechamentoLocal supply the abstract methods. The five-argument relatorio has a
 * default body that every implementation inherits unless it overrides it.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;

import evdemex.dto.pdv.fechamento.FechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.FechamentoPdvResponse;
import evdemex.dto.pdv.fechamento.RelatorioFechamentoRequest;

public interface ClientFechamento {

    FechamentoPdvResponse getFechamentoLogin(FechamentoPdvRequest request) throws UnicoMensagemUsuarioException;

    FechamentoPdv getFechamento() throws UnicoMensagemUsuarioException;

    BigDecimal getSaldo();

    FechamentoPdv criar(LocalDateTime localDateTime) throws UnicoMensagemUsuarioException;

    void alterar(FechamentoPdv fechamento) throws UnicoMensagemUsuarioException;

    FechamentoPdvModel relatorio(RelatorioFechamentoRequest relatorioFechamentoRequest);

    /**
     * Extrato do fechamento de caixa informado, por usuário, montado a partir das operações gravadas.
     */
    default Map<String, FechamentoECFModel.FechamentoECF> relatorio(String codigoFilial, String codigoUsuario,
            boolean agruparVendaCartaoBandeira, Long idFechamento, TipoResumoItensFechamento tipoResumoItens) {
        // Fills a FechamentoECFModel with the filter and grouping options and lets the model build
        // the result itself, so this overload never calls the implementation's other methods.
        FechamentoECFModel model = new FechamentoECFModel();
        model.setCodigoFilial(codigoFilial);
        model.setCodUsuario(codigoUsuario);
        model.setAgrupaVendaCartaoNomeBandeira(agruparVendaCartaoBandeira);
        model.setTipoResumoItens(tipoResumoItens);
        model.setIdFechamento(idFechamento);
        // Returns the map that getFechamento builds, with no copying or filtering here.
        return model.getFechamento();
    }
}
