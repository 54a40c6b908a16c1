/*
 * Builds the list of products offered for a fiscal-integration load. The DAO supplies the ids of
 * products the session branch sold in the date range and has not yet sent. ProdutoRN loads those
 * products, and each one becomes a preselected send entry. Instances come from the rule pool.
 */
package br.telnerio.commons.modulo.integracao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoCargaProdutos;
import br.telnerio.commons.domain.pojo.integracao.EnvioIntegracaoFiscalProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.dao.EnvioIntegracaoFiscalProdutoDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class EnvioIntegracaoFiscalProdutoRN extends AbstractRegraNegocio<EnvioIntegracaoFiscalProduto, EnvioIntegracaoFiscalProdutoDAO> {

    public EnvioIntegracaoFiscalProdutoRN() {
        super(new EnvioIntegracaoFiscalProdutoDAO());
    }

    public static EnvioIntegracaoFiscalProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EnvioIntegracaoFiscalProdutoRN.class);
    }

    /**
     * Produtos para a carga no integrador fiscal: os vendidos pela filial no período, conforme o tipo de carga (os ainda
     * não enviados).
     */
    public List<EnvioIntegracaoFiscalProduto> buscaProdutosParaEnvio(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, TipoCargaProdutos tipoCarga) {
        List<EnvioIntegracaoFiscalProduto> envios = new ArrayList<>();
        // Missing dates or load type give an empty list without querying; tipoCarga is checked
        // here only for null.
        if (tipoCarga == null || dataInicial == null || dataFinal == null) {
            return envios;
        }
        // Filtered by the session's branch id, so another branch's sales never appear.
        List<Long> idsProdutos = getDao().buscaIdsProdutosVendidosNaoEnviados(sessao.getIdFilial(), dataInicial, dataFinal);
        if (Util.listNullOrEmpty(idsProdutos)) {
            return envios;
        }
        // Entries follow the order buscarListaPorIds returns; an id for which no product is loaded
        // yields no entry.
        for (Produto produto : ProdutoRN.getInstance().buscarListaPorIds(idsProdutos)) {
            EnvioIntegracaoFiscalProduto envio = new EnvioIntegracaoFiscalProduto();
            envio.setProduto(produto);
            // Every entry starts selected.
            envio.setSelecionado(true);
            envios.add(envio);
        }
        return envios;
    }
}
