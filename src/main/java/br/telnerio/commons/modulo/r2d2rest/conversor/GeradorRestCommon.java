/*
 * Holds the state that the REST document generators share while converting a record. Validation
 * errors and warnings collect in lists that the caller reads afterwards. DAV codes already
 * registered are kept in a set. Product lookups go through an ImportacaoDadoModel that is created
 * on first use. Progress messages go to the REST logger at debug level.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.importacao.ImportacaoDadoModel;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.r2d2rest.util.RESTLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base dos geradores de documentos recebidos pela API REST do R2D2 (DAV, pedido e orcamento de faturamento): os erros e
 * avisos da validacao do registro, a busca dos cadastros pelo codigo e o registro do andamento no log do REST.
 */
public class GeradorRestCommon {

    /**
     * Errors and warnings accumulate in insertion order with no removal of duplicates. The getters
     * return these same lists, so callers see later additions and can change the lists directly.
     */
    private final List<UnicoImportacaoException> erros = new ArrayList<>();
    private final List<UnicoImportacaoException> avisos = new ArrayList<>();
    /**
     * A set, so adding a code that is already present leaves it unchanged.
     */
    private final Set<Long> davsCadastradas = new HashSet<>();
    private ImportacaoDadoModel model;

    /**
     * Creates the model on the first call and returns that same instance afterwards, so every
     * lookup from this generator shares one model.
     */
    protected ImportacaoDadoModel getModel() {
        if (model == null) {
            model = new ImportacaoDadoModel();
        }
        return model;
    }

    public void addErro(UnicoImportacaoException erro) {
        erros.add(erro);
    }

    public void addAviso(UnicoImportacaoException aviso) {
        avisos.add(aviso);
    }

    public List<UnicoImportacaoException> getErros() {
        return erros;
    }

    public List<UnicoImportacaoException> getAvisos() {
        return avisos;
    }

    /** Codigos dos DAVs ja cadastrados cujos itens nao devem ser gerados de novo. */
    public Set<Long> getDavsCadastradas() {
        return davsCadastradas;
    }

    /** Registra o andamento da geracao no log da API REST. */
    public void disparaListener(String mensagem) {
        // Writes at debug level only, so the message is dropped when the REST logger's level is
        // set higher.
        RESTLogger.getInstance().getLogger().debug(mensagem);
    }

    /** Id do produto pelo codigo (ou null quando nao existe). */
    public Long getIdProduto(String codigo) {
        // Goes through the lazily created model; an unknown code yields null instead of an
        // exception.
        Produto produto = getModel().getProduto(codigo);
        return produto == null ? null : produto.getId();
    }
}
