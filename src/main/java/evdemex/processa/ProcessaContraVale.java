/*
 * Turns change given as a voucher (contra-vale) into an open payable document for the operation's
 * customer. processar first requires a document type configured in branch property 882. It then
 * takes the first payment with positive change and a voucher document, and checks that the
 * payment's finalizer is set to CONTRA_VALE. Only then does criarEventoFinanceiro build the
 * financial record and a CADASTRO event and save them. The session and operation are given once in
 * the constructor and shared by every method.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class ProcessaContraVale {

    private Sessao sessao;
    private Operacao operacao;

    public ProcessaContraVale(Sessao sessao, Operacao operacao) {
        this.sessao = sessao;
        this.operacao = operacao;
    }

    public void processar() throws UnicoMensagemUsuarioException {
        var tipoDocumento = getTipoDocumentoContraVale();
        if(tipoDocumento == null) return;

        // Only the first matching payment is used, so a second voucher payment in the same
        // operation is ignored.
        var opt = operacao.getPagamentos()
                .stream()
                .filter(p -> p.getTroco().compareTo(BigDecimal.ZERO) > 0 && !Util.stringNullOrEmpty(p.getDocumentoContraVale()))
                .findFirst();

        var pagamento = opt.orElse(null);
        if(pagamento == null) return;

        var finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
        // A voucher document alone is not enough; the finalizer's change type must also be
        // CONTRA_VALE, or nothing is written.
        if (finalizador.getTroco() != TipoTroco.CONTRA_VALE) {
            return;
        }

        criarEventoFinanceiro(tipoDocumento, pagamento);
    }

    private void criarEventoFinanceiro(TipoDocumentoFinanceiro tipoDocumento, Pagamento pagamento) throws UnicoMensagemUsuarioException {

        // An operation whose customer code matches no entity throws, with the code included in the
        // message, and nothing is saved.
        var entidade = EntidadeRN.getInstance().buscarPorCodigo(operacao.getCliente());
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append(operacao.getCliente())
                            .append(XorStringDecoderB.decode(""))
                            .toString()
            );
        }

        // The accounting code is read from branch property 885 and stored on the document as it
        // is.
        var idCodigoContabil = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 885);

        // The document's value is the change amount, for example 15.00 of change gives a 15.00
        // payable. It is an open PAGAR document with origin type 1 pointing at the operation id.
        var financeiro = new FinanceiroDado();
        financeiro.setIdFilial(sessao.getFilial().getId());
        financeiro.setDocumento(pagamento.getDocumentoContraVale());
        financeiro.setValor(pagamento.getTroco());
        financeiro.setTipoDocumento(tipoDocumento);
        // Entry, issue and due dates are all the operation date, so the voucher is due on the sale
        // day.
        financeiro.setEntrada(operacao.getData());
        financeiro.setEmissao(operacao.getData());
        financeiro.setVencimento(operacao.getData());
        financeiro.setIdEntidade(entidade.getId());
        financeiro.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        financeiro.setTipo(TipoFinanceiro.PAGAR.getId());
        financeiro.setTipoOrigem(1);
        financeiro.setIdOrigem(operacao.getId());
        financeiro.setRegistro(DataHoraFactory.getDataHora());
        financeiro.setIdCodigoContabil(idCodigoContabil);

        // The event carries the operation's net value, the customer entity, the session user and
        // type CADASTRO, and the financial record is attached as its destination.
        var evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), operacao.getData(), "", 1, operacao.getValorLiquido(), entidade.getId(), StatusEvento.NORMAL.getId(), operacao.getId(), sessao.getUsuario().getId(), TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());
        evento.addListaDestinos(financeiro);

        EventoFinanceiroCommonRN.getInstance().grava(evento, true, sessao);
    }

    /**
     * Returns null when property 882 is null or zero, which makes processar a no-op. Otherwise it
     * returns whatever the lookup by that id finds.
     */
    private TipoDocumentoFinanceiro getTipoDocumentoContraVale() {
        var id = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 882);
        if(Util.longNullOuZero(id)) return null;
        return TipoDocumentoFinanceiroRN.getInstance().buscarPorId(id);
    }

}
