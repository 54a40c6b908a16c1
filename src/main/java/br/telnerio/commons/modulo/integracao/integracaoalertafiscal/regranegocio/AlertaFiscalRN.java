/*
 * Business rules for fiscal alerts. importarArquivoXml parses an XML payload into an AlertaFiscal
 * with XStreamUtil and hands it to gravarTributacaoAlertaFiscal. That method inserts the alert,
 * then its optional imported-goods taxation, then each matched product's taxation through
 * ProdutoAlertaFiscalRN, finding products by code first and by EAN second.
 * atualizaProcessamentoAlertaFiscal is a separate later step that stamps the processing time.
 * Shared instances come from PoolRegraNegocio through getInstance, and getGrid supplies the list
 * columns.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.alertafiscal.AlertaFiscal;
import br.telnerio.commons.domain.pojo.alertafiscal.DadosProduto;
import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.AlertaFiscalDAO;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.TributacaoImportadosDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

public class AlertaFiscalRN extends AbstractRegraNegocio<AlertaFiscal, AlertaFiscalDAO> {

    public AlertaFiscalRN() {
        // Each instance owns a new AlertaFiscalDAO; getInstance returns the pooled instance
        // instead of building another.
        super(new AlertaFiscalDAO());
    }

    public static AlertaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AlertaFiscalRN.class);
    }

    /**
     * Registra que os produtos do alerta fiscal foram atualizados com as tributações recebidas.
     */
    public void atualizaProcessamentoAlertaFiscal(Long idAlertaFiscal, Sessao sessao) throws UnicoMensagemUsuarioException {
        // An unknown id raises a user-message exception before anything is written.
        AlertaFiscal alertaFiscal = buscarPorId(idAlertaFiscal);
        if (alertaFiscal == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Overwrites any earlier stamp with the current date and time, so a second call moves the
        // stamp forward.
        alertaFiscal.setDataProcessamento(DataHoraFactory.getDataHora());
        alterar(alertaFiscal, sessao);
    }

    /**
     * Importa o XML de retorno do alerta fiscal: grava o alerta e as tributações de cada produto
     * encontrado no cadastro (pelo código ou pelos EANs informados).
     */
    public void importarArquivoXml(Sessao sessao, String xml) throws UnicoMensagemUsuarioException {
        // Null or empty input is rejected before the parser runs.
        if (Util.stringNullOrEmpty(xml)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        AlertaFiscal alertaFiscal = XStreamUtil.toObject(xml, AlertaFiscal.class);
        // Rejects a parse that yields no alert or an alert without products.
        // gravarTributacaoAlertaFiscal repeats this check for callers that pass an object
        // directly.
        if (alertaFiscal == null || Util.listNullOrEmpty(alertaFiscal.getProdutos())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        gravarTributacaoAlertaFiscal(sessao, alertaFiscal);
    }

    /**
     * Grava o alerta fiscal recebido e as tributações de cada produto dele encontrado no cadastro (pelo código ou
     * pelos EANs informados), dentro da transação de quem chama.
     */
    public void gravarTributacaoAlertaFiscal(Sessao sessao, AlertaFiscal alertaFiscal) throws UnicoMensagemUsuarioException {
        if (alertaFiscal == null || Util.listNullOrEmpty(alertaFiscal.getProdutos())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The request date is filled with the current time only when the payload leaves it empty;
        // a supplied date is kept.
        if (alertaFiscal.getDataSolicitacao() == null) {
            alertaFiscal.setDataSolicitacao(DataHoraFactory.getDataHora());
        }
        // The alert must be inserted first, because the imported-goods row and every product row
        // carry the id returned here.
        Long idAlertaFiscal = incluir(alertaFiscal, sessao);
        // Imported-goods taxation is optional, and when present it is inserted under the new alert
        // id.
        if (alertaFiscal.getImportados() != null) {
            alertaFiscal.getImportados().setIdAlertaFiscal(idAlertaFiscal);
            new TributacaoImportadosDAO().incluir(sessao, alertaFiscal.getImportados());
        }
        for (ProdutoAlertaFiscal produtoAlerta : alertaFiscal.getProdutos()) {
            // A product with no match in the catalog is skipped silently. The alert is still
            // saved, just without a row for that product.
            Produto produto = buscarProduto(produtoAlerta.getDadosProduto());
            if (produto != null) {
                produtoAlerta.setIdAlertaFiscal(idAlertaFiscal);
                produtoAlerta.setIdProduto(produto.getId());
                // Each matched product's taxation rows are written by ProdutoAlertaFiscalRN within
                // the caller's session.
                ProdutoAlertaFiscalRN.getInstance().gravarTributacaoAlertaFiscal(sessao, produtoAlerta);
            }
        }
    }

    /**
     * Matches by code when one is present, and only if that fails tries the EANs in list order,
     * stopping at the first hit. For example, with no code and EANs [null, empty, A, B], the first
     * two are skipped, A is queried, and B is tried only if A finds nothing. The result is null
     * when nothing matches or dadosProduto is null.
     */
    private Produto buscarProduto(DadosProduto dadosProduto) {
        if (dadosProduto == null) {
            return null;
        }
        Produto produto = null;
        if (!Util.stringNullOrEmpty(dadosProduto.getCodigo())) {
            produto = ProdutoRN.getInstance().buscarPorCodigo(dadosProduto.getCodigo());
        }
        if (produto == null && !Util.listNullOrEmpty(dadosProduto.getEans())) {
            for (ProdutoEan ean : dadosProduto.getEans()) {
                if (ean != null && !Util.stringNullOrEmpty(ean.getEan())
                        && (produto = ProdutoRN.getInstance().buscarPorEan(ean.getEan())) != null) {
                    break;
                }
            }
        }
        return produto;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Three columns built in display order. The first has an empty first argument, width 0 and
        // false, while the others use widths 50 and 200 with true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
