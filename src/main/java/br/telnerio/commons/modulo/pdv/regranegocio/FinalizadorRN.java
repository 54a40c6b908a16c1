/*
 * Business rules for PDV payment finalizers, built on FinalizadorCommonRN with a FinalizadorDAO.
 * Saving and deleting keep the FinalizadorContaCorrente links in step with the finalizer, and the
 * default and installation setters fill missing fields. The lookups cover code, key, document type
 * and the sale combo. getFormaPagamentoCfe reuses the raw mapping of DefineFormaPagamentoNfce and
 * folds the PIX, wallet and no-payment forms into OUTROS.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoParcelaCrediarioECF;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.FinalizadorCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.FinalizadorDAO;

import java.util.List;

public class FinalizadorRN extends FinalizadorCommonRN {

    /** Conta corrente "Caixa" usada pelas transações do PDV. */
    private static final Long ID_CONTA_CAIXA_PDV = -2L;

    public FinalizadorRN() {
        super(new FinalizadorDAO());
    }

    /** Grava o finalizador com as contas correntes da tela (FinalizadorTransacao): as retiradas da tela são excluídas. */
    @Override
    public Long gravar(int tipo, Finalizador finalizador, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The finalizer is written first; the lambdas below then read its id through
        // finalizador.getId().
        Long id = super.gravar(tipo, finalizador, sessao);
        // For tipo 2 the account links are left untouched. For any other tipo, the screen's list
        // goes to gravarDetalhes with a supplier of the stored links and a setter that stamps each
        // link with the finalizer id.
        if (tipo != 2) {
            FinalizadorContaCorrenteRN.getInstance().gravarDetalhes(sessao, finalizador.getContasCorrentes(),
                    () -> FinalizadorContaCorrenteRN.getInstance().buscarListaPorFinalizador(finalizador.getId()), conta -> conta.setIdFinalizador(finalizador.getId()));
        }
        return id;
    }

    @Override
    public void excluir(Finalizador finalizador, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Account links are removed before the finalizer, so no link is left referring to a
        // deleted finalizer.
        FinalizadorContaCorrenteRN.getInstance().excluirLista(sessao, FinalizadorContaCorrenteRN.getInstance().buscarListaPorFinalizador(finalizador.getId()));
        super.excluir(finalizador, sessao);
    }

    /**
     * Associa os finalizadores de dinheiro sem conta corrente à conta caixa do PDV.
     */
    public void atualizarFinalizadorDinheiro(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only DINHEIRO finalizers with no account are changed and saved, and linked ones keep
        // their account, so a second run writes nothing.
        for (Finalizador finalizador : getDao().buscarListaPorTipoDocumento(TipoDocumentoFinalizador.DINHEIRO)) {
            if (finalizador.getIdContaCorrente() == null) {
                finalizador.setIdContaCorrente(ID_CONTA_CAIXA_PDV);
                alterar(finalizador, sessao);
            }
        }
    }

    public List<Finalizador> buscaFinalizadoresMobile() {
        return getDao().buscarListaVenda();
    }

    public Finalizador buscarPorCodigo(int codigo) {
        // The int code goes through the inherited String lookup, so 5 is looked up as "5".
        return buscarPorCodigo(String.valueOf(codigo));
    }

    public Finalizador buscarPorTecla(int tecla, Long idDesconsiderar) {
        // A key of zero or below returns null without querying the DAO.
        if (tecla <= 0) {
            return null;
        }
        return getDao().buscarPorTecla(tecla, idDesconsiderar);
    }

    public Finalizador buscarPorTipoDocumento(TipoDocumentoFinalizador tipoDocumento) {
        if (tipoDocumento == null) {
            return null;
        }
        List<Finalizador> finalizadores = getDao().buscarListaPorTipoDocumento(tipoDocumento);
        // When several finalizers share the type, the first in the DAO's order is returned; an
        // empty or null list gives null.
        return Util.listNullOrEmpty(finalizadores) ? null : finalizadores.get(0);
    }

    public UnicoComboboxControler getComboVendaNfce() {
        return new UnicoComboboxControler(getDao().getSelectComboVenda());
    }

    /**
     * Forma de pagamento do CF-e-SAT pelo tipo de documento do finalizador.
     */
    public FormaPagamentoNFE getFormaPagamentoCfe(Finalizador finalizador, Pagamento pagamento) {
        FormaPagamentoNFE forma = DefineFormaPagamentoNfce.porTipoDocumento(finalizador, pagamento);
        // Only the document-type mapping is used here, never the form configured on the finalizer.
        // These four forms become OUTROS whatever the NT 2023.004 setting, while ajustaNt2023004
        // keeps PIX and SEM_PAGAMENTO.
        if (forma.in(FormaPagamentoNFE.PIX, FormaPagamentoNFE.PIX_ESTATICO, FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL, FormaPagamentoNFE.SEM_PAGAMENTO)) {
            return FormaPagamentoNFE.OUTROS;
        }
        // Advance store credit becomes plain CREDITO_LOJA, so a VALE_PRESENTE finalizer yields
        // CREDITO_LOJA.
        return forma == FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO ? FormaPagamentoNFE.CREDITO_LOJA : forma;
    }

    /**
     * Preenche os campos que a tela não informa com os valores padrão.
     */
    public void setValorDefault(Finalizador finalizador) {
        // Only null fields are filled, so values chosen on the screen are kept.
        if (finalizador.getTipoParcela() == null) {
            finalizador.setTipoParcela(TipoParcelaCrediarioECF.SEM_PARCELAMENTO);
        }
        if (finalizador.getTipoRetaguarda() == null) {
            finalizador.setTipoRetaguarda(TipoRetaguarda.NAO_GERAR_FINANCEIRO);
        }
    }

    /**
     * Ajusta o finalizador para a configuração inicial da instalação.
     */
    public void setValorInstalacao(Finalizador finalizador, Sessao sessao) {
        setValorDefault(finalizador);
        // A DINHEIRO finalizer with no account gets the PDV cash account, the same rule
        // atualizarFinalizadorDinheiro applies to stored finalizers; sessao is not read.
        if (finalizador.getIdContaCorrente() == null && finalizador.getTipoDocumento() == TipoDocumentoFinalizador.DINHEIRO) {
            finalizador.setIdContaCorrente(ID_CONTA_CAIXA_PDV);
        }
    }

    @Override
    public FinalizadorDAO getDao() {
        // Narrows the inherited DAO to FinalizadorDAO so its specific queries can be called. The
        // cast holds because the constructor passes a FinalizadorDAO.
        return (FinalizadorDAO) super.getDao();
    }

    public static FinalizadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FinalizadorRN.class);
    }
}
