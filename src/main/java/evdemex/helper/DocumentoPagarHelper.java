/*
 * Resolves a document number into a DocumentoPagar. It reads the document type configured in a
 * filial property, then scans the payable records with that number for the first one of that type
 * in the session's filial. A positive balance is required, and the result is filled with that
 * balance plus the client and the origin sale when present. The request is fixed at construction,
 * and getContraVale re-reads everything on each call.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;

import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.pojo.DocumentoPagar;

import unnamed.XorStringDecoderB;

/**
 * Documento a pagar usado como pagamento no PDV (contra-vale, vale-presente): o título a pagar com o número lido,
 * do tipo de documento configurado na propriedade informada e com saldo, com o cliente e a operação de origem.
 */
public class DocumentoPagarHelper {

    private final DocumentoPagarRequest request;

    public DocumentoPagarHelper(DocumentoPagarRequest request) {
        this.request = request;
    }

    public DocumentoPagar getContraVale() throws UnicoMensagemUsuarioException {
        Sessao sessao = request.getSessao();
        Object tipoConfigurado = PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), request.getPropriedadeTipoDocumento());
        // The property value is converted through its string form. A missing property gives null,
        // which the loop treats as "any type".
        Long idTipoDocumento = tipoConfigurado == null ? null : Util.string2long(String.valueOf(tipoConfigurado));

        FinanceiroDado encontrado = null;
        for (FinanceiroDado dado : FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(sessao.getIdFilial(), request.getIdentificador(), TipoFinanceiro.PAGAR)) {
            // With no type configured (null or zero) every record passes the type test. Otherwise
            // a record without a type never matches.
            boolean doTipo = Util.longNullOuZero(idTipoDocumento)
                    || (dado.getTipoDocumento() != null && idTipoDocumento.equals(dado.getTipoDocumento().getId()));
            // Records of another filial are skipped even when the search returns them. The first
            // match wins, so with duplicates the order of the search result decides.
            if (doTipo && sessao.getIdFilial().equals(dado.getIdFilial())) {
                encontrado = dado;
                break;
            }
        }
        if (encontrado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getIdentificador());
        }
        // A null balance counts as zero. For example, 0.00 or -5 raises the error below, while
        // 0.01 passes.
        BigDecimal saldo = encontrado.getSaldo() == null ? BigDecimal.ZERO : encontrado.getSaldo();
        if (saldo.compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getIdentificador());
        }

        DocumentoPagar documento = new DocumentoPagar();
        documento.setDocumento(encontrado.getDocumento());
        // The value offered is the remaining balance, not the original amount of the document.
        documento.setValor(saldo);
        documento.setDataEmissao(encontrado.getEmissao());
        if (!Util.stringNullOrEmpty(encontrado.getCodigoEntidade())) {
            documento.setCliente(new ClienteHelper().getCliente(encontrado.getCodigoEntidade(), true, false, sessao, false));
        }
        // só a origem operação (1) é uma venda do PDV: a de uma nota (2) ou devolução (3) tem o id de outra tabela
        if (!Util.longNullOuZero(encontrado.getIdOrigem()) && Integer.valueOf(1).equals(encontrado.getTipoOrigem())) {
            documento.setOperacao(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(encontrado.getIdOrigem()));
        }
        return documento;
    }
}
