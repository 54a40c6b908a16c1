package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.regranegocio.EnumEtiquetasImpressas;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    public void atualizaDataEmissaoEtiqueta(Sessao sessao, Long idPauta, List<EtiquetaProduto> etiquetas){
        List<Long> idsProduto = new ArrayList<>();
        for(EtiquetaProduto etiqueta : etiquetas){
            //atualiza a formação de preço do produto na filial
            FormacaoPrecoProduto fpProduto = FormacaoPrecoProdutoRN.getInstance().
                                             buscarFormacaoPrecoPorProdutoFilial(etiqueta.getProduto().getId(), sessao.getFilial().getId());
            if(fpProduto != null){
                Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), FormacaoPrecoProduto.class, fpProduto.getId(),
                        new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora())));
                sqlOrigemProduto.executaUpdate();
                sqlOrigemProduto.close();
            }
            Produto produto = buscarPorId(etiqueta.getProduto().getId());
            if(produto != null){
                if(Util.longNullOuZero(idPauta)){
                    Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), produto.getId(),
                            new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora())));
                    sqlOrigemProduto.executaUpdate();
                    sqlOrigemProduto.close();
                }else{
                    if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
                        ProdutoPautaPreco ppp = ProdutoPautaPrecoRN.getInstance().
                                                buscarPorIdProdutoPauta(produto.getId(),sessao.getIdFilial(), idPauta);
                        if(ppp != null){
                            Sql sqlProdutoPautaPreco = new Sql(new UUpdate(XorStringDecoderB.decode(""), ProdutoPautaPreco.class, ppp.getId(),
                                    new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora())));
                            sqlProdutoPautaPreco.executaUpdate();
                            sqlProdutoPautaPreco.close();
                        }
                    }else{
                        Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), produto.getId(),
                                new ColunaUPD(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idPauta).toString(), DataHoraFactory.getDataHora())));
                        sqlOrigemProduto.executaUpdate();
                        sqlOrigemProduto.close();
                    }
                }

            }
            idsProduto.add(etiqueta.getProduto().getId());
        }
        
        //marca as etiquetas como impressas na consulta de produtos
        List<ProdutoConsulta> listaConsulta = ProdutoConsultaRN.getInstance().getDao().buscarListaPorIdsProdutos(idsProduto);
        for(ProdutoConsulta produtoConsulta : listaConsulta){
            Sql sqlProdutoConsultaAtualizaEtiquetaImpressa = new Sql(new UUpdate(XorStringDecoderB.decode(""), ProdutoConsulta.class, produtoConsulta.getId(),
                    new ColunaUPD(XorStringDecoderB.decode(""), EnumEtiquetasImpressas.SIM.getId())));
            sqlProdutoConsultaAtualizaEtiquetaImpressa.executaUpdate();
            sqlProdutoConsultaAtualizaEtiquetaImpressa.close();
        }
    }
    
    public USelect buscaDadosAlteracaoPreco(Filial filial, String descProduto, Long idProdutoCategoria, Long idProdutoFamilia, Long idProdutoSubFamilia,
            Long idProdutoFabricante, Long idProdutoFornecedor, boolean comPrecos, BigDecimal precoIninialFiltro, BigDecimal precoFinalFiltro) {
        return getDao().buscaDadosAlteracaoPreco(filial, descProduto, idProdutoCategoria,
                idProdutoFamilia, idProdutoSubFamilia, idProdutoFabricante, idProdutoFornecedor, comPrecos, precoIninialFiltro, precoFinalFiltro);
    }
    
    public boolean ajustarPrecos(Sessao sessao, Long idPauta, List<ProgramacaoAlteracaoPrecoItem> itens)
    		throws UnicoMensagemUsuarioException{
    	return ajustarPrecos(sessao, idPauta, itens, sessao.getFilial());
    }
    
    private boolean validaPrecoReajuste(ProgramacaoAlteracaoPrecoItem item) {
    	if(item == null)	return false;
    	
    	BigDecimal precoProduto = item.getNovoPrecoProduto();
    	
        if (precoProduto == null || precoProduto.compareTo(BigDecimal.ZERO) <= 0)
            return false;
        return true;
    }
    
    private void atualizaPautaPrecoReajuste(Sessao sessao, Long idPauta, Long idProduto, Long idFilial, BigDecimal preco, 
            boolean calculaPrecoParaTodasFiliais, List<Filial> listFilial) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(idPauta)) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                ProdutoPautaPrecoRN.getInstance().alterarPrecoPauta(sessao, idProduto, idFilial,
                        idPauta, preco, null, null);
                if (calculaPrecoParaTodasFiliais) {
                    for (Filial f : listFilial) {
                        if (!f.getId().equals(idFilial)) {
                            ProdutoPautaPrecoRN.getInstance().alterarPrecoPauta(sessao, idProduto, f.getId(),
                                    idPauta, preco, null, null);
                        }
                    }
                }
            } else {
                Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), idProduto,
                        new ColunaUPD(new StringBuilder("").append(idPauta).toString(), preco)));
                sqlOrigemProduto.executaUpdate(false);
                sqlOrigemProduto.close();
            }
        }
    }

    private void atualizaPrecoReajuste(Sessao sessao, Filial filialUsuario, Produto produto, ModoCalculoPreco modoCalculo, BigDecimal preco, 
            boolean calculaPrecoParaTodasFiliais, List<Filial> listFilial) throws UnicoMensagemUsuarioException {

    	FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(),
                filialUsuario, produto, modoCalculo);
        formacaoPreco.setPrecoVendaAjustado(preco);
        formacaoPreco.setPrecoAlterado(true);

        if (	ModoCalculoPreco.MARKUP.equals(formacaoPreco.getModoCalculoPreco()) &&
        		!Util.bigDecimalNullOrZero(formacaoPreco.getPercentualMarkupAjustado())) {
        	
            formacaoPreco.setPercentualMarkupCalculado(formacaoPreco.getPercentualMarkupAjustado());
        }
        FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
        
        if (formacaoPreco.getModoCalculoPreco() == ModoCalculoPreco.MARGEM_CONTRIBUICAO) {
            produto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
        } else {
            produto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
        }
        
        produto.setPreco(preco);

        aplicarAlteracaoPreco(sessao, formacaoPreco.getIdFilial(), formacaoPreco, null, false, false, calculaPrecoParaTodasFiliais, null, listFilial);
    }
    
    public boolean ajustarPrecos(Sessao sessao, Long idPauta, List<ProgramacaoAlteracaoPrecoItem> itens, Filial filialUsuario)
    		throws UnicoMensagemUsuarioException{
    	boolean itemComFalhas = false;
        ModoCalculoPreco modoCalculoPreco = FormacaoPrecoRN.getInstance().getModoCalculoPreco(filialUsuario);
        boolean calculaPrecoParaTodasFiliais = TipoReplicacaoPrecoCusto.isReplicaPreco(filialUsuario);

        List<Filial> listFilial = FilialRN.getInstance().buscarLista();

        List<Produto> listaProdutos;
        if(UnicoSistema.isWebOrYoda()){
        	listaProdutos = buscarListaPorIdsSqlUnico(
            		itens.stream().map(ProgramacaoAlteracaoPrecoItem::getIdProduto).collect(Collectors.toList()));
        }
        else{
        	listaProdutos = buscarListaPorIds(
            		itens.stream().map(ProgramacaoAlteracaoPrecoItem::getIdProduto).collect(Collectors.toList()));
        }
        
      for(Produto produto : listaProdutos) {
        	
        	ProgramacaoAlteracaoPrecoItem itemProgramacao = itens.stream()
        									.filter(i -> i.getIdProduto().equals(produto.getId()))
        									.findFirst().orElse(null);
        	
            if (validaPrecoReajuste(itemProgramacao)) {
                if (!Util.longNullOuZero(idPauta)) {
                    atualizaPautaPrecoReajuste(sessao, idPauta, produto.getId(), filialUsuario.getId(),
                    		itemProgramacao.getNovoPrecoProduto(), calculaPrecoParaTodasFiliais, listFilial);
                } else {
                    atualizaPrecoReajuste(sessao, filialUsuario, produto, modoCalculoPreco, 
                    		itemProgramacao.getNovoPrecoProduto(), calculaPrecoParaTodasFiliais, listFilial);
                }
            } else {
                itemComFalhas = true;
            }
        }
        
        return itemComFalhas;
    }

}
