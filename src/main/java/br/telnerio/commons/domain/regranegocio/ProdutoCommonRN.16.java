package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    public List<Produto> atualizaPrecosPorFamilia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits,  boolean atualizarVendas, boolean isPrecoFiscal, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {

        if(produtosRemovidos == null) produtosRemovidos = new ArrayList<>();
        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        List<Produto> produtosNaoInativos;

        if(Util.longNullOuZero(formacaoPreco.getProduto().getIdFamilia()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
                        + formacaoPreco.getProduto() + XorStringDecoderB.decryptWithFixedKey(""));

        produtos = this.buscaListaPorFamilia(formacaoPreco.getProduto().getIdFamilia());
        produtosNaoInativos = produtos.stream().filter(p -> !p.isInativo()).collect(Collectors.toList());
        for(Produto produto : produtosRemovidos){
            if(!produto.equals(formacaoPreco.getProduto()))
                produtosNaoInativos.remove(produto);
        }

        if(!Util.listNullOrEmpty(produtosNaoInativos)) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtosNaoInativos, formacaoPreco, data, confirmar, confirmarkits, atualizarVendas, isPrecoFiscal, true, idsSelecionados);

            for (Produto p : produtosNaoInativos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if ((PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) && !confirmarkits) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId(), idsSelecionados);
                    }
                }
            }
        }

        return produtoAtualizados;
    }

    public List<Produto> buscaListaPorFamilia(Long idFamilia) {
        return getDao().buscaListaPorFamilia(idFamilia);
    }
    
    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas) throws UnicoMensagemUsuarioException {
    	return atualizarPrecosPorHierarquia(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas);
    }
    
    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {
    	
    	return atualizarPrecosPorHierarquia(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas, idsSelecionados, produtosRemovidos);
    }
    
    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas) throws UnicoMensagemUsuarioException {

        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        produtos = this.buscarListaPorGrupo(formacaoPreco.getProduto().getIdHierarquia());
        if (!produtos.isEmpty()) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false);
            for (Produto p : produtos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId());
                    }
                }
            }
        }

        return produtoAtualizados;
    }

    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {

        if(produtosRemovidos == null) produtosRemovidos = new ArrayList<>();
        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        List<Produto> produtosNaoInativos;
        produtos = this.buscarListaPorGrupo(formacaoPreco.getProduto().getIdHierarquia());
        produtosNaoInativos = produtos.stream().filter(p -> !p.isInativo()).collect(Collectors.toList());
        for(Produto produto : produtosRemovidos){
            if(!produto.equals(formacaoPreco.getProduto()))
                produtosNaoInativos.remove(produto);
        }

        if (!produtosNaoInativos.isEmpty()) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtosNaoInativos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false, idsSelecionados);
            for (Produto p : produtosNaoInativos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId(), idsSelecionados);
                    }
                }
            }
        }

        return produtoAtualizados;
    }
    
    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas) throws UnicoMensagemUsuarioException {
    	return atualizarPrecosPorFornecedor(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas);
    }
    
    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {
    	return atualizarPrecosPorFornecedor(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas, idsSelecionados, produtosRemovidos);
    }
    
    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas) throws UnicoMensagemUsuarioException {

        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        produtos = this.buscarListaPorFornecedor(formacaoPreco.getProduto().getIdFornecedor());
        if (!produtos.isEmpty()) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false);
            for (Produto p : produtos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId());
                    }
                }
            }
        }

        return produtoAtualizados;
    }

    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {

        if(produtosRemovidos == null) produtosRemovidos = new ArrayList<>();
        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        List<Produto> produtosNaoInativos;
        produtos = this.buscarListaPorFornecedor(formacaoPreco.getProduto().getIdFornecedor());
        produtosNaoInativos = produtos.stream().filter(p -> !p.isInativo()).collect(Collectors.toList());
        for(Produto produto : produtosRemovidos){
            if(!produto.equals(formacaoPreco.getProduto()))
                produtosNaoInativos.remove(produto);
        }

        if (!produtosNaoInativos.isEmpty()) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtosNaoInativos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false, idsSelecionados);
            for (Produto p : produtosNaoInativos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId(), idsSelecionados);
                    }
                }
            }
        }

        return produtoAtualizados;
    }

}
