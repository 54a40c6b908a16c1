/*
 * Turns sales documents posted by a mobile client as DavREST objects into stored documents, and
 * answers related queries from that client. The three put paths share one sequence. A REST
 * converter builds the header and reports errors. Each item then passes through an item converter
 * while transport weight and volume are summed. Finally the table is locked, a code is assigned,
 * header fields are copied from the request, and the header, its external-request record and its
 * items are inserted. Errors and warnings go back inside a ContainerDav instead of being thrown.
 * Around that path sit a tax preview that runs the same converters without saving, PDF and email
 * output of a stored document, a last-sales lookup, and an export that maps stored documents back
 * into DavREST form. The class declares no fields; every method reaches storage through rule
 * objects, DAOs and the shared ConnectionSql.
 */
package br.telnerio.commons.modulo.r2d2rest.controller;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImpressaoDocumentoResultado;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoVolume;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.vendas.HorarioAtendimento;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilFilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao.ImpressaoOrcamentoFaturamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao.ImpressaoPedidoFaturamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorOrcamentoFaturamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.importacao.ImportacaoLeituraArquivo;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutDav;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutItemDav;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoDistribuidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.dao.DavDAO;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoDAVOS;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoOrcamento;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoPedido;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import br.telnerio.commons.modulo.r2d2rest.conversor.GeradorDAVRestCommon;
import br.telnerio.commons.modulo.r2d2rest.conversor.GeradorDavRest;
import br.telnerio.commons.modulo.r2d2rest.conversor.GeradorItemDavRest;
import br.telnerio.commons.modulo.r2d2rest.conversor.GeradorOrcamentoFaturamentoItemRest;
import br.telnerio.commons.modulo.r2d2rest.conversor.GeradorOrcamentoFaturamentoRest;
import br.telnerio.commons.modulo.r2d2rest.conversor.GeradorPedidoFaturamentoItemRest;
import br.telnerio.commons.modulo.r2d2rest.conversor.GeradorPedidoFaturamentoRest;
import br.telnerio.commons.modulo.r2d2rest.exceptions.R2D2RESTAvisoException;
import br.telnerio.commons.modulo.r2d2rest.exceptions.R2D2RESTErroException;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ImpostosVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.PagamentoREST;
import br.telnerio.commons.modulo.vendas.regranegocio.HorarioAtendimentoRN;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import evlarix.unimobile.pojo.ContainerDav;

import unico.importacao.TabelaDavItem;

import unnamed.XorStringDecoderB;

public class DavController {

    /**
     * Chooses the put path from the numeric document type in the request. PEDIDO_FATURAMENTO and
     * ORCAMENTO_FATURAMENTO have their own paths, and every other type goes to putPedidoVenda. The
     * equals calls put the constant first, so a type id that resolves to null falls through to
     * putPedidoVenda instead of throwing. When ignorarCommit is true nothing is committed here,
     * and the transaction stays open for the caller to commit with other work.
     */
    public ContainerDav putDAVGerador(Sessao sessao, DavREST dav, List<PagamentoREST> pagamentos, boolean ignorarCommit) throws UnicoMensagemUsuarioException
    {
        TipoDocumentoDAV tipo = EnumUtils.getPorId(TipoDocumentoDAV.class, dav.getTipoDocumento());
        
        ContainerDav container;
        if(TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipo)){
        	container = putPedidoFaturamento(sessao, dav, pagamentos);
        }
//        se o tipo de documento for igual a orçamento faturamento
        else if (TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(tipo)){
            container = putOrcamentoFaturamento(sessao, dav, pagamentos);
        }else{
        	container = putPedidoVenda(sessao, dav, pagamentos);
        }
        
        // The commit runs whether or not the container carries errors, because the put methods
        // report errors by returning early rather than throwing. On those early returns they have
        // made no insert of their own, since every error check comes before the table lock and the
        // inserts.
        if(!ignorarCommit){
            ConnectionSql.commit();
        }
        
        return container;

    }

    /**
     * Saves an ORCAMENTO_FATURAMENTO document, and validation is all-or-nothing. Header errors
     * stop the method at once, while item errors are all gathered before it stops. Only a request
     * with no error at all reaches the lock, the tax calculation and the inserts. Warnings from
     * the header converter are added only on that successful path, so a rejected request returns
     * its errors without them.
     */
    private ContainerDav putOrcamentoFaturamento(Sessao sessao, DavREST davRest, List<PagamentoREST> pagamentos) throws UnicoMensagemUsuarioException 
    {
        List<Exception> exceptions = new ArrayList<Exception>();
        ContainerDav container = new ContainerDav();
        // The header converter is built first because every item converter below receives it. The
        // items inserted at the end are read back from the document this converter holds, not from
        // the request list.
        GeradorOrcamentoFaturamentoRest gerador = new GeradorOrcamentoFaturamentoRest(sessao, davRest, 0, pagamentos);

        // Header errors are wrapped as R2D2RESTErroException with the original message. Returning
        // here skips the item pass entirely.
        for(UnicoImportacaoException ei : gerador.getErros())
        	exceptions.add(new R2D2RESTErroException(ei.getMessage()));
        if(!exceptions.isEmpty()){
        	container.setExceptions(exceptions);
        	return container;
        }
        
        // Running totals for the transport fields of the header, summed over every item that
        // resolves to a product.
        BigDecimal pesoBruto = BigDecimal.ZERO;
        BigDecimal pesoLiquido = BigDecimal.ZERO;
        BigDecimal quantidadeVolume = BigDecimal.ZERO;
        
        GeradorOrcamentoFaturamento geradorDav = gerador.getGeradorOrcamentoFaturamento();
        
        TipoDocumentoDAV tipo = EnumUtils.getPorId(TipoDocumentoDAV.class, davRest.getTipoDocumento());

        for(TabelaDavItem tabelaDavItem : davRest.getItens())
        {
        	// Each request item goes through its own converter, which is given the header
        	// converter and the resolved document type.
        	GeradorOrcamentoFaturamentoItemRest geradorItem = new GeradorOrcamentoFaturamentoItemRest(sessao, tipo, tabelaDavItem, gerador, 0);
           
        	for(UnicoImportacaoException ei : geradorItem.getErros())
                exceptions.add(new R2D2RESTErroException(ei.getMessage()));
        	// The error list is shared by all items. After the first failing item, every later
        	// item still runs its converter and adds its own errors, but skips the weight and
        	// volume accounting. The totals are not used in that case anyway, because the method
        	// returns before reading them.
        	if(!exceptions.isEmpty()){
        		continue;
        	}

        	// An item whose product does not resolve to an id adds nothing to the weight or volume
        	// totals.
        	Long idProduto = geradorItem.getIdProduto(tabelaDavItem.getProduto());
        
        	if(idProduto != null)
        	{
        		Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
            
        		// Quantity is converted to the product's base unit when a non-zero conversion
        		// factor is present. For example, 3 boxes with factor 12 give 36 units, while a
        		// null or zero factor leaves 3 unchanged.
        		BigDecimal quantidadeItem = tabelaDavItem.getQuantidade();
            
        		if(!Util.bigDecimalNullOrZero(tabelaDavItem.getFatorConversao()))
                	quantidadeItem = quantidadeItem.multiply(tabelaDavItem.getFatorConversao());
            
        		// Gross and net weight each add quantity times the product's per-unit weight, and
        		// each is skipped when that weight is null or zero. For example, 36 units of
        		// weight 0.5 add 18.
        		if(!Util.bigDecimalNullOrZero(produto.getPeso()))
        			pesoBruto = pesoBruto.add(quantidadeItem.multiply(produto.getPeso()));

        		if(!Util.bigDecimalNullOrZero(produto.getPesoLiquido()))
        			pesoLiquido = pesoLiquido.add(quantidadeItem.multiply(produto.getPesoLiquido()));
            
        		// Volume is counted only when the product has a non-zero volume quantity and a
        		// volume type; this also keeps the division below away from zero. For EMBALAGEM
        		// the quantity is divided by the units per package at ten decimals and rounded up
        		// to whole packages: 36 units at 10 per package give 3.6, then 4. For any other
        		// type the quantity is multiplied instead, so 36 units at 2 each give 72.
        		if(!Util.intNullOuZero(produto.getQuantidadeVolume()) && produto.getTipoVolume() != null){
        			if(produto.getTipoVolume().equals(TipoVolume.EMBALAGEM))
        				quantidadeVolume = quantidadeVolume.add(quantidadeItem.divide(new BigDecimal(produto.getQuantidadeVolume().intValue()), 10, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.CEILING));
        			else	
        				quantidadeVolume = quantidadeVolume.add(quantidadeItem.multiply(new BigDecimal(produto.getQuantidadeVolume().intValue())));
        		}
        	}
        }
        // Any item error ends the request here, before a code is reserved or anything is inserted.
        if(!exceptions.isEmpty()){
            container.setExceptions(exceptions);
            return container;
        }
        
        OrcamentoFaturamento abstractDav = geradorDav.getAbstractDav();
        
        // The lock on the table named after Dav in lower case is taken before the next code is
        // read, so the code lookup and the inserts below run under it. Reading the code first
        // would leave a window in which another request could read the same value.
        SemaforoRN.getInstance().travarTabela(sessao, Dav.class.getSimpleName().toLowerCase());
        
        abstractDav.setCodigo(new DavDAO().getCodigoDav(sessao, tipo));
        abstractDav.setCodigoMobile(davRest.getCodigoMobile());
        abstractDav.setDataPedidoMobile(davRest.getDataPedidoMobile());
        abstractDav.setEntrega(davRest.getEntrega());
        abstractDav.setAssinatura(davRest.getAssinatura());
        abstractDav.setPesoBrutoTransportadora(pesoBruto);
        abstractDav.setPesoLiquidoTransportadora(pesoLiquido);
        abstractDav.setQuantidadeTransportadora(quantidadeVolume);
        abstractDav.setOutrasDespesas(davRest.getValorOutrasDespesas());
        // The branch arrives as text and is parsed here. A value that is not a number makes
        // Long.valueOf throw NumberFormatException, which this method does not catch, so it leaves
        // before any insert.
        abstractDav.setIdFilial(Long.valueOf(davRest.getFilial()));
        abstractDav.setIdRoteiroVendedor(davRest.getIdRoteiroVendedor());
        abstractDav.setOrigemRequisicao(OrigemRE.MOBILE);

        // The stock location from the request is applied only while the LOCAL_ESTOQUE feature is
        // active. Otherwise the document keeps whatever location the converter gave it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            abstractDav.setIdLocalEstoque(davRest.getIdLocalEstoque());
        }

        //aqui inicia o calculo
        OrcamentoFaturamentoCommonRN.getInstance().calcularImpostosMobile(abstractDav);

        // Taxes are calculated before the header insert so that the stored header carries them.
        // incluir returns the new id, and every item row below is linked to it.
        Long idDav = OrcamentoFaturamentoCommonRN.getInstance().incluir(abstractDav, sessao);
        // The external-request record is written after the insert because it copies the document's
        // code and total, both settled by then.
        gravarRequisicaoExterna(abstractDav, sessao);
//aqui inclui de fato
        for(OrcamentoFaturamentoItem item : abstractDav.getItens())
        {
            // Clearing the id makes each item insert as a new row, and the header id and code tie
            // it to the header just stored.
            item.setId(null);
            item.setIddav(idDav);
            item.setCodigoDav(abstractDav.getCodigo());
            OrcamentoFaturamentoItemCommonRN.getInstance().incluir(item, sessao);
        }
        
        // Header-converter warnings go back as R2D2RESTAvisoException next to the success fields,
        // so a caller tells them from errors only by class.
        for(UnicoImportacaoException ei : gerador.getAvisos())
        	exceptions.add(new R2D2RESTAvisoException(ei.getMessage()));
        
        container.setExceptions(exceptions);
        container.setCodigoDav(abstractDav.getCodigo());
        // The item rows use the id returned by incluir, while the container reads the id from the
        // document itself.
        container.setIdDav(abstractDav.getId());
        return container;
    }

    /**
     * Saves a PEDIDO_FATURAMENTO document with the same validation, accounting and locking
     * sequence as putOrcamentoFaturamento. It differs in four ways: it sets the financial total
     * from the cash and term amounts, and it copies the order type. It also calculates taxes
     * through PedidoRN and inserts through PedidoCommonRN. Finally, it stores the converter's
     * financial documents between the header and the items.
     */
    private ContainerDav putPedidoFaturamento(Sessao sessao, DavREST davRest, List<PagamentoREST> pagamentos) throws UnicoMensagemUsuarioException 
    {
        List<Exception> exceptions = new ArrayList<Exception>();
        ContainerDav container = new ContainerDav();
        // The converter is held through its GeradorDAVRestCommon type, and getErros,
        // getGeradorPedidoFaturamento and getAvisos are all called on that type below.
        GeradorDAVRestCommon gerador = new GeradorPedidoFaturamentoRest(sessao, davRest, 0, pagamentos);

        for(UnicoImportacaoException ei : gerador.getErros())
        	exceptions.add(new R2D2RESTErroException(ei.getMessage()));
        if(!exceptions.isEmpty()){
        	container.setExceptions(exceptions);
        	return container;
        }
        
        BigDecimal pesoBruto = BigDecimal.ZERO;
        BigDecimal pesoLiquido = BigDecimal.ZERO;
        BigDecimal quantidadeVolume = BigDecimal.ZERO;
        
        GeradorPedido geradorDav = gerador.getGeradorPedidoFaturamento();
        
        TipoDocumentoDAV tipo = EnumUtils.getPorId(TipoDocumentoDAV.class, davRest.getTipoDocumento());

        for(TabelaDavItem tabelaDavItem : davRest.getItens())
        {
        	   GeradorPedidoFaturamentoItemRest geradorItem = new GeradorPedidoFaturamentoItemRest(sessao, tipo, tabelaDavItem, gerador, 0);
           
        	   for(UnicoImportacaoException ei : geradorItem.getErros())
                   exceptions.add(new R2D2RESTErroException(ei.getMessage()));
        	   // Same shared-error rule as the other put paths: once any item has failed, later
        	   // items only add their errors.
        	   if(!exceptions.isEmpty()){
        	        continue;
        	   }

        	   Long idProduto = geradorItem.getIdProduto(tabelaDavItem.getProduto());
        
        	   if(idProduto != null)
        	   {
        		   Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
            
        		   BigDecimal quantidadeItem = tabelaDavItem.getQuantidade();
            
        		   if(!Util.bigDecimalNullOrZero(tabelaDavItem.getFatorConversao()))
                    quantidadeItem = quantidadeItem.multiply(tabelaDavItem.getFatorConversao());
            
        		   if(!Util.bigDecimalNullOrZero(produto.getPeso()))
                    pesoBruto = pesoBruto.add(quantidadeItem.multiply(produto.getPeso()));

        		   if(!Util.bigDecimalNullOrZero(produto.getPesoLiquido()))
                    pesoLiquido = pesoLiquido.add(quantidadeItem.multiply(produto.getPesoLiquido()));
            
        		   // Same volume rule: for EMBALAGEM, quantity divided by units per package is
        		   // rounded up to whole packages; other types multiply.
        		   if(!Util.intNullOuZero(produto.getQuantidadeVolume()) && produto.getTipoVolume() != null){
        			   if(produto.getTipoVolume().equals(TipoVolume.EMBALAGEM))
        				   quantidadeVolume = quantidadeVolume.add(quantidadeItem.divide(new BigDecimal(produto.getQuantidadeVolume().intValue()), 10, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.CEILING));
        			   else	
        				   quantidadeVolume = quantidadeVolume.add(quantidadeItem.multiply(new BigDecimal(produto.getQuantidadeVolume().intValue())));
            
        		       }
        	    }
           }
        if(!exceptions.isEmpty()){
            container.setExceptions(exceptions);
            return container;
        }
        
        // pedido and abstractDav name the same object, so a setter called through either one
        // changes the single document that is inserted.
        Pedido abstractDav = geradorDav.getAbstractDav();
        Pedido pedido = abstractDav;
        // The financial total is the term amount plus the cash amount, as computed by the
        // converter. For example, 150 at term and 50 in cash give 200.
        pedido.setValorTotalFinanceiro(abstractDav.getAPrazo().add(abstractDav.getAVista()));
        abstractDav.setPesoBrutoTransportadora(pesoBruto);
        abstractDav.setPesoLiquidoTransportadora(pesoLiquido);
        abstractDav.setQuantidadeTransportadora(quantidadeVolume);
        
        // Same lock-then-code order as in putOrcamentoFaturamento. Here the lock comes after the
        // weight fields are set, but those are plain setters and do not depend on it.
        SemaforoRN.getInstance().travarTabela(sessao, Dav.class.getSimpleName().toLowerCase());
        abstractDav.setCodigo(new DavDAO().getCodigoDav(sessao, tipo));
        abstractDav.setCodigoMobile(davRest.getCodigoMobile());
        abstractDav.setDataPedidoMobile(davRest.getDataPedidoMobile());
        abstractDav.setEntrega(davRest.getEntrega());
        abstractDav.setAssinatura(davRest.getAssinatura());
        abstractDav.setIdFilial(Long.valueOf(davRest.getFilial()));
        abstractDav.setIdRoteiroVendedor(davRest.getIdRoteiroVendedor());
        // Only the pedido and venda paths copy the order type; the orcamento path leaves it unset.
        abstractDav.setIdTipoPedido(davRest.getTipoPedido());
        abstractDav.setOutrasDespesas(davRest.getValorOutrasDespesas());
        abstractDav.setOrigemRequisicao(OrigemRE.MOBILE);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            pedido.setIdLocalEstoque(davRest.getIdLocalEstoque());
        }

        //aqui inicia o calculo
        PedidoRN.getInstance().calcularImpostosMobile(pedido);

        Long idDav = PedidoCommonRN.getInstance().incluir(pedido, sessao);
        gravarRequisicaoExterna(abstractDav, sessao);
        // Financial documents are stored only when the converter produced at least one, and they
        // are linked through the new header id.
        if(pedido.getDocumentosFinanceiros() != null && !pedido.getDocumentosFinanceiros().isEmpty())
            PedidoDocumentoFinanceiroCommonRN.getInstance().gravarDocumentos(sessao, pedido.getDocumentosFinanceiros(), idDav, 0);

        for(PedidoItem item : pedido.getItens())
        {
            item.setId(null);
            item.setIddav(idDav);
            item.setCodigoDav(pedido.getCodigo());
            PedidoItemCommonRN.getInstance().incluir(item, sessao);
        }
        
        for(UnicoImportacaoException ei : gerador.getAvisos())
        	exceptions.add(new R2D2RESTAvisoException(ei.getMessage()));
        
        container.setExceptions(exceptions);
        container.setCodigoDav(pedido.getCodigo());
        container.setIdDav(pedido.getId());
        return container;
    }

    /**
     * Saves every document type not handled by the faturamento paths. Its sequence matches
     * putOrcamentoFaturamento, except that no tax calculation runs before the insert. The header
     * and items are stored through DavRN and DavItemRN.
     */
    private ContainerDav putPedidoVenda(Sessao sessao, DavREST davRest, List<PagamentoREST> pagamentos) throws UnicoMensagemUsuarioException 
    {
        List<Exception> exceptions = new ArrayList<Exception>();
        ContainerDav container = new ContainerDav();
        GeradorDavRest geradorDavRest = new GeradorDavRest(sessao, davRest, 0, pagamentos);

        for(UnicoImportacaoException ei : geradorDavRest.getErros())
        	exceptions.add(new R2D2RESTErroException(ei.getMessage()));
        if(!exceptions.isEmpty()){
        	container.setExceptions(exceptions);
        	return container;
        }
        
        GeradorDav geradorDav = geradorDavRest.getGeradorDav();
        
        // The type is resolved only after header errors are cleared. It is needed both by the item
        // converters and by the code lookup.
        TipoDocumentoDAV tipo = EnumUtils.getPorId(TipoDocumentoDAV.class, davRest.getTipoDocumento());
        
        BigDecimal pesoBruto = BigDecimal.ZERO;
        BigDecimal pesoLiquido = BigDecimal.ZERO;
        BigDecimal quantidadeVolume = BigDecimal.ZERO;
        
        for(TabelaDavItem tabelaDavItem : davRest.getItens())
        {
            // Each item converter receives the header converter, and the items inserted later are
            // read from the document that converter holds.
            GeradorItemDavRest geradorItem = new GeradorItemDavRest(sessao, tipo, tabelaDavItem, geradorDavRest, 0);
            
            for(UnicoImportacaoException ei : geradorItem.getErros())
                exceptions.add(new R2D2RESTErroException(ei.getMessage()));
            // After a failure, later items only contribute errors; the totals are not used once
            // any error exists.
            if(!exceptions.isEmpty()){
                continue;
            }
            
            Long idProduto = geradorItem.getIdProduto(tabelaDavItem.getProduto());
            
            if(idProduto != null)
            {
                Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
            
                BigDecimal quantidadeItem = tabelaDavItem.getQuantidade();
            
                if(!Util.bigDecimalNullOrZero(tabelaDavItem.getFatorConversao()))
                    quantidadeItem = quantidadeItem.multiply(tabelaDavItem.getFatorConversao());
            
                if(!Util.bigDecimalNullOrZero(produto.getPeso()))
                    pesoBruto = pesoBruto.add(quantidadeItem.multiply(produto.getPeso()));

                if(!Util.bigDecimalNullOrZero(produto.getPesoLiquido()))
                    pesoLiquido = pesoLiquido.add(quantidadeItem.multiply(produto.getPesoLiquido()));
            
                // Same volume rule: whole packages rounded up for EMBALAGEM, and quantity times
                // volume quantity otherwise.
                if(!Util.intNullOuZero(produto.getQuantidadeVolume()) && produto.getTipoVolume() != null){
                    if(produto.getTipoVolume().equals(TipoVolume.EMBALAGEM))
                        quantidadeVolume = quantidadeVolume.add(quantidadeItem.divide(new BigDecimal(produto.getQuantidadeVolume().intValue()), 10, RoundingMode.HALF_EVEN).setScale(0, RoundingMode.CEILING));
                    else	
                        quantidadeVolume = quantidadeVolume.add(quantidadeItem.multiply(new BigDecimal(produto.getQuantidadeVolume().intValue())));
                }
            }
        }
        if(!exceptions.isEmpty()){
            container.setExceptions(exceptions);
            return container;
        }
        
        Dav abstractDav = geradorDav.getAbstractDav();
        // The lock comes before the code lookup here as well, so reading the next code and storing
        // the header happen under the same lock.
        SemaforoRN.getInstance().travarTabela(sessao, Dav.class.getSimpleName().toLowerCase());
        abstractDav.setCodigo(new DavDAO().getCodigoDav(sessao, tipo));
        abstractDav.setCodigoMobile(davRest.getCodigoMobile());
        abstractDav.setDataPedidoMobile(davRest.getDataPedidoMobile());
        abstractDav.setEntrega(davRest.getEntrega());
        abstractDav.setAssinatura(davRest.getAssinatura());
        abstractDav.setPesoBrutoTransportadora(pesoBruto);
        abstractDav.setPesoLiquidoTransportadora(pesoLiquido);
        abstractDav.setQuantidadeTransportadora(quantidadeVolume);
        abstractDav.setIdFilial(Long.valueOf(davRest.getFilial()));
        abstractDav.setIdRoteiroVendedor(davRest.getIdRoteiroVendedor());
        abstractDav.setIdTipoPedido(davRest.getTipoPedido());
        abstractDav.setOutrasDespesas(davRest.getValorOutrasDespesas());
        abstractDav.setOrigemRequisicao(OrigemRE.MOBILE);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            abstractDav.setIdLocalEstoque(davRest.getIdLocalEstoque());
        }

        // Unlike the two faturamento paths, no tax calculation comes before this insert.
        Long idDav = DavRN.getInstance().incluir(abstractDav, sessao);
        gravarRequisicaoExterna(abstractDav, sessao);
        
        for(DavItem item : abstractDav.getItens())
        {
            item.setId(null);
            item.setIddav(idDav);
            item.setCodigoDav(abstractDav.getCodigo());
            DavItemRN.getInstance().incluir(item, sessao);
        }
        
        // Warnings come from the header converter only; item converters contribute errors alone.
        for(UnicoImportacaoException ei : geradorDavRest.getAvisos())
        	exceptions.add(new R2D2RESTAvisoException(ei.getMessage()));
        
        container.setExceptions(exceptions);
        container.setCodigoDav(abstractDav.getCodigo());
        container.setIdDav(abstractDav.getId());
        return container;
    }
    
    /**
     * Writes a RequisicaoExterna for a document that was just stored, but only when
     * FilialRN.aplicaRegrasDoPafNfce is true for the session; otherwise it returns without
     * writing. The record copies the document type, code and total and marks the origin as MOBILE.
     * It also repeats the code as text in identificacaoPedido, so code 1234 becomes "1234". All
     * three put paths call it right after the header insert.
     */
    private void gravarRequisicaoExterna(AbstractDav abstractDav, Sessao sessao) throws UnicoMensagemUsuarioException {
    	
		if(!FilialRN.getInstance().aplicaRegrasDoPafNfce(sessao))
			return;
		
		RequisicaoExterna re = new RequisicaoExterna();
		
		re.setTipoDav(abstractDav.getTipodocumento());
		re.setDav(abstractDav.getCodigo());
		re.setOrigem(OrigemRE.MOBILE);
		re.setValorTotal(abstractDav.getValorTotal());
		re.setIdentificacaoPedido(String.valueOf(abstractDav.getCodigo()));
		
		RequisicaoExternaRN.getInstance().incluir(re, sessao);
	}

    /**
     * Older save route that feeds the request through the file-import pipeline instead of the
     * converters. The header is processed at position 0, and items at positions counting from 0.
     * If there are import errors, they are returned before anything is stored. Otherwise the
     * documents are written, the transaction is finished and the connection is closed. The method
     * returns the error list, else the warning list, else null, so callers can tell errors from
     * warnings only by exception class. Any Throwable, including one raised after the commit, is
     * rethrown wrapped in UnicoMensagemUsuarioException.
     */
    @Deprecated
    public List<Exception> putDAV(Sessao sessao, DavREST dav) throws UnicoMensagemUsuarioException
    {
        try{
            ImportacaoLeituraArquivo importacaoLeituraArquivo = new ImportacaoLeituraArquivo();
            ProcessamentoLayoutDav processamentoLayoutDav = new ProcessamentoLayoutDav();
            ProcessamentoLayoutItemDav processamentoLayoutItemDav = new ProcessamentoLayoutItemDav();
            
            importacaoLeituraArquivo.setSobrescreverRegistros(true);
            processamentoLayoutDav.setLeitorArquivo(importacaoLeituraArquivo);
            
            importacaoLeituraArquivo.tabelasImportacao.setProcessadorLayout(dav.getIdentificacao(), processamentoLayoutDav);
            importacaoLeituraArquivo.processarLayout(sessao, dav, processamentoLayoutDav, 0, false);

            int index = 0;
            for(TabelaDavItem davItem : dav.getItens())
            {
                processamentoLayoutItemDav.setLeitorArquivo(importacaoLeituraArquivo);
                importacaoLeituraArquivo.tabelasImportacao.setProcessadorLayout(davItem.getIdentificacao(), processamentoLayoutDav);
                importacaoLeituraArquivo.processarLayout(sessao, davItem, processamentoLayoutItemDav, index++, false);
            }

            // Errors from the header and from every item are read from the reader's model only
            // after all have been processed, so one response lists every failure.
            List<Exception> erros = new ArrayList<>();
            
            for(UnicoImportacaoException ei : importacaoLeituraArquivo.getModel().getErros())
            	erros.add(new R2D2RESTErroException(ei.getMessage()));

            // Returning here skips gravarDavs and the commit, so a request with errors stores
            // nothing through this method.
            if(!erros.isEmpty()){
                return erros;
            }

            importacaoLeituraArquivo.gravarDavs(sessao);

            // Unlike putDAVGerador, this route finishes the transaction through commitOrRollBack
            // and closes the connection itself, leaving the caller no transaction to extend.
            ConnectionSql.commitOrRollBack(true);
            ConnectionSql.closeConnection();
            
			List<Exception> avisos = new ArrayList<Exception>();

			for (UnicoImportacaoException ex : importacaoLeituraArquivo.getModel().getAvisos())
				avisos.add(new R2D2RESTAvisoException(ex.getMessage()));

			if (!avisos.isEmpty())
				return avisos;

            // Null, not an empty list, signals a save with neither errors nor warnings.
            return null;
        }
        catch(Throwable e)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Emails a printed copy of a stored document to its client. Recipients are built from the
     * client's main, billing and copy addresses. The document type picks the default email print
     * model and the printer class, and the print output is paired with the attachment path.
     * Email.enviar then sends it, with the type label and code in the subject and body. Every
     * failure, including the user messages thrown inside, is rethrown as one
     * UnicoMensagemUsuarioException whose text carries the original message.
     */
    public void enviarDavPorEmail(Sessao sessao, Dav dav) throws UnicoMensagemUsuarioException
    {
        try
        {
            String caminhoArquivo = null, tipo = null, emailCliente = "";
            // When the client id finds no entity, the recipient text stays empty and the method
            // still goes on to printing and sending.
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(dav.getIdCliente());
            
            if(entidade != null)
            {
                String emailCobranca = entidade.getEmailFaturamento();
                String emailCopia = entidade.getEmailFaturamentoCopia();
                
                // An address counts as missing when it is null or empty.
                boolean mailIsNull = (entidade.getEmail() == null || entidade.getEmail().equals(""));
                boolean mailCobrancaIsNull = (emailCobranca == null || emailCobranca.equals(""));
                boolean mailCopiaIsNull = (emailCopia == null || emailCopia.equals(""));
                
                // The client must have a main or a billing address; with neither, the user message
                // includes the client code.
                if(mailIsNull && mailCobrancaIsNull) 
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
                					XorStringDecoderB.decryptWithFixedKey("")+entidade.getCodigo()+XorStringDecoderB.decryptWithFixedKey(""));
                
                // With no main address, the billing address alone is used. Otherwise the main and
                // billing addresses are joined through the literal between them, and a copy
                // address, when present, is appended the same way.
                emailCliente = mailIsNull ? emailCobranca : entidade.getEmail()+ "" +emailCobranca;
                
                if(!mailCopiaIsNull)
                    emailCliente = emailCliente + "" + emailCopia;
            }
            
            // Orcamento and orcamento-faturamento share the ORCAMENTO print model and
            // ImpressaoOrcamento. The other two branches pair the DAVOS and PEDIDO models with
            // their own printer classes.
            if(dav.getTipodocumento().equals(TipoDocumentoDAV.ORCAMENTO)
                    || TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(dav.getTipodocumento()))
            {
                tipo = XorStringDecoderB.decryptWithFixedKey("");
                caminhoArquivo = XorStringDecoderB.decryptWithFixedKey("");
                ModeloImpressaoCabecalho modeloImpresssaoCabecalho = ModeloImpressaoCabecalhoRN.getInstance().buscarModeloPadraoEmail(TipoModelo.ORCAMENTO);

                // Without a default email model for this type, the method stops with a user
                // message that includes the type label, trimmed and lower-cased.
                if(modeloImpresssaoCabecalho == null)
                	throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                		XorStringDecoderB.decryptWithFixedKey("")+tipo.trim().toLowerCase()+XorStringDecoderB.decryptWithFixedKey(""));
                
                ImpressaoOrcamento impOrcamento = new ImpressaoOrcamento(sessao);
                // The document is printed from its id, with the series taken from the email model.
                // The resulting malote is then paired with the attachment file, and the same
                // caminhoArquivo is later passed to Email.enviar.
                ImpressaoDocumentoResultado idr = impOrcamento.imprimir(null, modeloImpresssaoCabecalho.getIdSerie(), TipoModelo.ORCAMENTO, null, modeloImpresssaoCabecalho, null, dav.getId());
                
                new ImpressaoDocumentoResultado(idr.getMalote(), new File(caminhoArquivo));
            }
            else if(dav.getTipodocumento().equals(TipoDocumentoDAV.DAV_OS))
            {
                tipo = XorStringDecoderB.decryptWithFixedKey("");
                caminhoArquivo = XorStringDecoderB.decryptWithFixedKey("");
                ModeloImpressaoCabecalho modeloImpresssaoCabecalho = ModeloImpressaoCabecalhoRN.getInstance().buscarModeloPadraoEmail(TipoModelo.DAVOS);

                if(modeloImpresssaoCabecalho == null)
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") +tipo.trim().toLowerCase()+ XorStringDecoderB.decryptWithFixedKey(""));
                ImpressaoDAVOS impDavOs = new ImpressaoDAVOS(sessao);
                // Same print-and-pair sequence, using the DAVOS model and ImpressaoDAVOS.
                ImpressaoDocumentoResultado idr = impDavOs.imprimir(null, modeloImpresssaoCabecalho.getIdSerie(), TipoModelo.DAVOS, null, modeloImpresssaoCabecalho, null, dav.getId());
                new ImpressaoDocumentoResultado(idr.getMalote(), new File(caminhoArquivo));
            }
            else if(dav.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO)
            		|| TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(dav.getTipodocumento()))
            {
                tipo = XorStringDecoderB.decryptWithFixedKey("");
                caminhoArquivo = XorStringDecoderB.decryptWithFixedKey("");
                ModeloImpressaoCabecalho modeloImpresssaoCabecalho = ModeloImpressaoCabecalhoRN.getInstance().buscarModeloPadraoEmail(TipoModelo.PEDIDO);

                if(modeloImpresssaoCabecalho == null)
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") +tipo.trim().toLowerCase()+ XorStringDecoderB.decryptWithFixedKey(""));
                ImpressaoPedido impressaoPedido = new ImpressaoPedido(sessao);
                // Same sequence with the PEDIDO model, which also serves PEDIDO_FATURAMENTO
                // documents.
                ImpressaoDocumentoResultado idr = impressaoPedido.imprimir(null, modeloImpresssaoCabecalho.getIdSerie(), TipoModelo.PEDIDO, null, modeloImpresssaoCabecalho, null, dav.getId());
                new ImpressaoDocumentoResultado(idr.getMalote(), new File(caminhoArquivo));
            }

            // The subject is the type label followed by the document code. The body puts a fixed
            // text before the same pair, and the single attachment is the file at caminhoArquivo.
            Email.enviar(sessao, emailCliente, "", tipo + dav.getCodigo(), 
                XorStringDecoderB.decryptWithFixedKey("") + tipo +dav.getCodigo(), 
                null, new String[]{caminhoArquivo}, false);
        }
        catch(Throwable e)
        {
            // Catching Throwable also re-wraps the user messages thrown above. The caller
            // therefore always receives this outer exception, with the inner message appended.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
        }
    }

    /**
     * Returns the client's recent sales as found by NotaFiscalRN. The number of records comes from
     * an integer property of the session branch, read with key 480. A value of zero or below stops
     * the method with a user message before any query runs. The query receives both the branches
     * requested by the caller and the branches allowed to the user's profile.
     */
    public List<DavUltimaVendaREST> buscarUltimasVendas(Sessao sessao, Entidade entidade, List<Long> idsFiliais) throws UnicoMensagemUsuarioException
    {
        List<DavUltimaVendaREST> ultimasVendas;
        int qtdeRegistros = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 480);
        
        if(qtdeRegistros<=0)
        	throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""));
        
        Long idEntidade = entidade.getId();
        // The caller's branch ids are passed as an array, while the profile branches stay a list.
        Long[] arrayFiliais = idsFiliais.toArray(new Long[0]);
        List<Long> filiais = PerfilFilialRN.getInstance().buscarListaLongPorIdPerfil(sessao.getUsuario().getIdPerfil());
        ultimasVendas = NotaFiscalRN.getInstance().buscarUltimasVendasPorCliente(sessao, idEntidade, qtdeRegistros, arrayFiliais, filiais);        
        
        return ultimasVendas;
    }
    
    /**
     * Fills in the items of each last-sale entry in place. Entries flagged as invoices load
     * invoice items, and the others load operation items. Null or empty input returns at once. The
     * items collection is raw, so its element type depends on the branch taken.
     */
    private void carregaItensUltimasVendas(List<DavUltimaVendaREST> ultimasVendas)
    {
        if(ultimasVendas == null || ultimasVendas.isEmpty())
            return;

        for(DavUltimaVendaREST dav : ultimasVendas)
        {
            Collection itens;
            
            if(dav.isNotaFiscal()){
                itens = NotaFiscalItemRN.getInstance().buscarListaPorIdNotaMobile(dav);
            }
            else{
                itens = ItemRN.getInstance().buscarListaPorIdOperacaoMobile(dav);
            }
                
            dav.setItens(itens);
        }
    }

    /**
     * Loads the configured service hours and returns whether HorarioAtendimentoRN judges them
     * valid; both steps are delegated.
     */
    public boolean validarHorarioAtendimento(){
        HorarioAtendimento horarioAtendimento = HorarioAtendimentoRN.getInstance().getHorarioAtendimento();
        return HorarioAtendimentoRN.getInstance().isHorarioAtendimentoValido(horarioAtendimento);
    }
    
    /**
     * Builds an orcamento-faturamento document from the request and calculates its taxes without
     * storing anything: no lock, code, insert or commit happens here. The converters' error lists
     * are not read, so the result reflects whatever the converters built.
     */
    private AbstractFaturamento<?> montaOrcamentoFatComImpostosCalculados(Sessao sessao, DavREST davRest, List<PagamentoREST> pagamentos, TipoDocumentoDAV tipo) throws UnicoMensagemUsuarioException 
    {
    	GeradorOrcamentoFaturamentoRest geradorRest = new GeradorOrcamentoFaturamentoRest(sessao, davRest, 0, pagamentos);
        GeradorOrcamentoFaturamento geradorOrcamentoFaturamento = geradorRest.getGeradorOrcamentoFaturamento();
        
        for(TabelaDavItem tabelaDavItem : davRest.getItens())
        {
        	// The item converter is created only for what its constructor does with the header
        	// converter; the object itself is never read.
        	@SuppressWarnings("unused")
			GeradorOrcamentoFaturamentoItemRest geradorItemRest = new GeradorOrcamentoFaturamentoItemRest(sessao, tipo, tabelaDavItem, geradorRest, 0);
        }
        OrcamentoFaturamento orcamentoFat = geradorOrcamentoFaturamento.getAbstractDav();
        OrcamentoFaturamentoCommonRN.getInstance().calcularImpostosMobile(orcamentoFat);

        return orcamentoFat;
    }

    /**
     * Pedido-faturamento counterpart of montaOrcamentoFatComImpostosCalculados: taxes are
     * calculated by PedidoRN and nothing is stored.
     */
    private AbstractFaturamento<?> montaPedidoFatComImpostosCalculados(Sessao sessao, DavREST davRest, List<PagamentoREST> pagamentos, TipoDocumentoDAV tipo) throws UnicoMensagemUsuarioException
    {
    	GeradorPedidoFaturamentoRest geradorRest = new GeradorPedidoFaturamentoRest(sessao, davRest, 0, pagamentos);
        GeradorPedido geradorPedidoFaturamento = geradorRest.getGeradorPedidoFaturamento();

        for(TabelaDavItem tabelaDavItem : davRest.getItens())
        {
        	@SuppressWarnings("unused")
			GeradorPedidoFaturamentoItemRest geradorItemRest = new GeradorPedidoFaturamentoItemRest(sessao, tipo, tabelaDavItem, geradorRest, 0);
        }
        
        Pedido pedido = geradorPedidoFaturamento.getAbstractDav();
        PedidoRN.getInstance().calcularImpostosMobile(pedido);

        return pedido;
    }
    
    /**
     * Previews the ICMS substitution and IPI amounts for an unsaved request. Only the two
     * faturamento types are calculated; any other type returns an ImpostosVendaREST with those
     * fields left unset.
     */
    public ImpostosVendaREST buscaImpostosVenda(Sessao sessao, DavREST davRest, List<PagamentoREST> pagamentos) throws UnicoMensagemUsuarioException
    {
        AbstractFaturamento<?> abstractDav = null;
        TipoDocumentoDAV tipo = EnumUtils.getPorId(TipoDocumentoDAV.class, davRest.getTipoDocumento());

        if(TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipo)){
            abstractDav = montaPedidoFatComImpostosCalculados(sessao, davRest, pagamentos, tipo);
        }
        else if(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(tipo)){
            abstractDav = montaOrcamentoFatComImpostosCalculados(sessao, davRest, pagamentos, tipo);
        }
        
        ImpostosVendaREST impostosVenda = new ImpostosVendaREST();
        if(abstractDav != null) {
        	impostosVenda.setValorIcmsST(abstractDav.getIcmsSubstituicao());
            impostosVenda.setValorIpi(abstractDav.getIpi());
        }
        
        return impostosVenda;
    }
    
    /**
     * Renders a stored document, looked up by its mobile code, as a PDF. The logo file goes into
     * the parameter map first, and then the type-specific parameters and item rows are added. Any
     * type other than the two faturamento ones, including null, is looked up as a plain Dav. In
     * all three branches, DavRN renders the final report.
     */
    public ByteArrayOutputStream buscarRelatorioPDF(Sessao sessao, String codigoMobile, TipoDocumentoDAV tipoDocumento) throws UnicoMensagemUsuarioException {
        String nomeQuery = "";
        Map mapa = new HashMap<>();
        List itensImpressao;

        mapa.put(XorStringDecoderB.decryptWithFixedKey(""), getLogoSistema(sessao));
        
        if(TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipoDocumento)){
            Pedido pedido = PedidoCommonRN.getInstance().buscarPorCodigoMobile(codigoMobile);
            ImpressaoPedidoFaturamento impPedido = new ImpressaoPedidoFaturamento(sessao);
            // putAll runs after the logo entry, so a type parameter with the same key would
            // replace the logo.
            mapa.putAll(impPedido.getParametrosImpressao(sessao, pedido, ""));
            itensImpressao = impPedido.getItensFaturamentoParaImpressao(sessao, pedido);
            nomeQuery = "";
        }
        else if(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(tipoDocumento)){
            OrcamentoFaturamento orcamento = OrcamentoFaturamentoCommonRN.getInstance().buscarPorCodigoMobile(codigoMobile);
            ImpressaoOrcamentoFaturamento impOrcamento = new ImpressaoOrcamentoFaturamento(sessao);
            mapa.putAll(impOrcamento.getParametrosImpressao(sessao, orcamento, ""));
            itensImpressao = impOrcamento.getItensFaturamentoParaImpressao(sessao, orcamento);
            nomeQuery = "";
        }
        else
        {
            Dav dav = DavRN.getInstance().buscarPorCodigoMobile(codigoMobile);
            mapa.putAll(DavRN.getInstance().getParametrosImpressaoDav(sessao, dav, ""));
            itensImpressao = DavRN.getInstance().getItensDavParaImpressao(sessao, dav);
            nomeQuery = "";
        }

        ByteArrayOutputStream byteArrayOutputStream = DavRN.getInstance().getRelatorioPDF(nomeQuery, mapa, itensImpressao, 1);
        return byteArrayOutputStream;
    }
    
    /**
     * Returns the branch logo as a file, or null. The path comes from the branch property read
     * with key 50, and with no path the result is null. On the web, the logo is written to a new
     * temporary file, from the branch's stored bytes when present, or else from an image loaded
     * through the path. Elsewhere the path is used as a local file and returned only if that file
     * exists.
     */
    private File getLogoSistema(Sessao sessaoEntidade) {
        Filial filial = sessaoEntidade.getFilial();
        String path = (String) PropriedadeRN.getInstance().getPropriedade(filial, 50);
        File retorno = null;
        if (!Util.stringNullOrEmpty(path)) {
            if (UnicoSistema.isWeb()) {
                try {
                    // The extension of the configured path sets both the temp-file suffix and the
                    // ImageIO format. For example, a path ending in logo.png yields a png temp
                    // file written as png.
                    String extensao = FilenameUtils.getExtension(path);
                    File fileTemp = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + extensao);
                    if (filial.getLogoFilial() != null) {
                        FileUtils.writeByteArrayToFile(fileTemp, filial.getLogoFilial());
                    } else {
                        BufferedImage bImageFromConvert = Util.getImageFromUrl(path);
                        if (bImageFromConvert != null) {
                            ImageIO.write(bImageFromConvert, extensao, fileTemp);
                        }
                    }
                    // The temp file is returned even when no bytes were stored and no image could
                    // be loaded; in that case it is the empty file that createTempFile made.
                    retorno = fileTemp;
                } catch (IOException ex) {
                    // An IOException is logged and retorno stays null, so the caller receives no
                    // logo file.
                    LogSistema.escreveErroFatal(ex);
                }
            } else {
                retorno = new File(path);
                if (!retorno.exists()) {
                    retorno = null;
                }
            }
        }
        return retorno;
    }

	/**
	 * Loads stored documents that match the entity and the filters, and maps each one back into
	 * the DavREST shape the mobile client posts. The mapping covers payment amounts, installments,
	 * delivery address and items. Each document needs separate lookups for its items, financial
	 * documents, carrier, state and city.
	 */
	public List<DavREST> buscaPedidosExportados(Entidade entidade, Long campoEntidade, List<Long> vendedores, List<Long> vendedores2, LocalDate dataBaseInicio, LocalDate dataBaseFim) 
	{
		List<Dav> pedidosExportados = DavRN.getInstance().buscaPedidosExportados(entidade.getId(), campoEntidade, vendedores, vendedores2, dataBaseInicio, dataBaseFim);
		
		List<DavREST> pedidosRetornar = new ArrayList<DavREST>(); 
		
		for(Dav dav : pedidosExportados) 
		{
			DavREST davREST = new DavREST();
			
			List<DavItem> itensDav = DavItemRN.getInstance().buscarListaPorIdDav(dav.getId());
			
			davREST.setCodigo(dav.getCodigo());
			davREST.setaVista(dav.getAVista());
			davREST.setaPrazo(dav.getAPrazo());
			
			davREST.setAvistaDinheiro(dav.getDinheiro());
			davREST.setCheque(dav.getCheque());
			davREST.setDevolucao(dav.getDevolucao());
			davREST.setAvistaOutros(dav.getOutros());
			davREST.setAvistaPix(dav.getPix());
			davREST.setCarteiraDigital(dav.getCarteiraDigital());

			davREST.setPosAVista(dav.getPosAVista());
			davREST.setPosAPrazo(dav.getPosAPrazo());
			
			davREST.setAvistaParcelamento(dav.getOutrosParcelamentos());
			davREST.setAssinatura(dav.getAssinatura());
			
			// Installments are numbered from 1 in list order, so three financial documents become
			// parcels 1, 2 and 3, each with its due date and value.
			List<PedidoDocumentoFinanceiro> documentosFinanceiros = PedidoDocumentoFinanceiroRN.getInstance().buscarListaPorIdPedido(dav.getId());
						
			// When the document has no financial documents, pagamentos is left unset on the
			// DavREST.
			if(!Util.listNullOrEmpty(documentosFinanceiros)) 
			{
				List<PagamentoREST> pagamentos = new ArrayList<PagamentoREST>();
				
				int seq = 0;
				for(PedidoDocumentoFinanceiro df : documentosFinanceiros) 
				{
					PagamentoREST pag = new PagamentoREST();
					pag.setNrParcela(++seq);
					pag.setDtVencimento(df.getVencimento());
					pag.setVlParcela(df.getValor());
					pagamentos.add(pag);
				}
				davREST.setPagamentos(pagamentos);
			}
			
			davREST.setCodigoMobile(dav.getCodigoMobile());
			davREST.setIdRoteiroVendedor(dav.getIdRoteiroVendedor()); 
			davREST.setIdLocalEstoque(dav.getIdLocalEstoque());
			davREST.setTipoPedido(dav.getIdTipoPedido());
			davREST.setValorOutrasDespesas(dav.getOutrasDespesas());
			// Numeric ids are sent as text. A null or zero branch, client or payment-condition id
			// yields the literal fallback instead of a number.
			davREST.setFilial(!Util.longNullOuZero(dav.getIdFilial()) ? dav.getIdFilial().toString() : "");
			davREST.setTipoDocumento(dav.getTipodocumento().getId());
			davREST.setValor(dav.getValor());
			davREST.setData(dav.getData());
			davREST.setCliente(!Util.longNullOuZero(dav.getIdCliente()) ? dav.getIdCliente().toString() : "");
			// The seller field is the code of the entity passed in, so every returned document
			// carries that same code.
			davREST.setVendedor(entidade.getCodigo());
			davREST.setCondicaoPagamento(!Util.longNullOuZero(dav.getIdcondicaopagamento()) ? dav.getIdcondicaopagamento().toString() : "");
			// The header discount fills both desconto and valorDescontoItens.
			davREST.setDesconto(dav.getDesconto());
			davREST.setCodigoIdentificacao(dav.getIdentificacao());
			davREST.setObservacao(dav.getObservacao());
			
			if(dav.getPautaPreco() != null)	davREST.setCodigoPauta(dav.getPautaPreco().toString());
			// Price list and freight type are sent only when present, and the freight type goes as
			// its id in text.
			if(dav.getTipoFrete() != null) davREST.setCodigoTipoFrete(dav.getTipoFrete().getId().toString());
			
			davREST.setCepEntrega(dav.getCepentrega());
			
			// Carrier, state and city are looked up by id and sent as carrier code, state code and
			// city name. Each is set only when its lookup finds a record.
			Entidade entidadeTransportadora = EntidadeRN.getInstance().buscarPorId(dav.getIdTransportadora());
			
			if(entidadeTransportadora != null) 
				davREST.setCodigoTransportadora(entidadeTransportadora.getCodigo());
			
			Estado estado = EstadoRN.getInstance().buscarPorId(dav.getIdEstadoEntrega());
			
			if(estado != null) 
				davREST.setEstadoEntrega(estado.getCodigo());
			
			Cidade cidade = CidadeRN.getInstance().buscarPorId(dav.getIdCidadeEntrega());
			
			if(cidade != null) 
				davREST.setCidadeEntrega(cidade.getNome());
			
			davREST.setEnderecoEntrega(dav.getEnderecoEntrega());
			davREST.setNumeroEntrega(dav.getNumeroEnderecoEntrega());
			davREST.setComplementoEntrega(dav.getComplementoEntrega());
			davREST.setBairroEntrega(dav.getBairroEntrega());
			davREST.setEntrega(dav.getEntrega());
			davREST.setValorFrete(dav.getValorFrete());
			davREST.setValorDescontoItens(dav.getDesconto());
			davREST.setPercentualDescontoSubtotal(dav.getPercentualDescontoSubtotal());
			davREST.setTipoDocumentoFinanceiro(dav.getIdTipoDocumentoFinanceiro());
			
			
			for(DavItem itemDav : itensDav) 
			{
				TabelaDavItem tabelaDavItem = new TabelaDavItem();
				
				// The item list is created on the first item, so a document with no items keeps
				// the DavREST default for itens.
				if(davREST.getItens() == null)
					davREST.setItens(new ArrayList<>());
				
				tabelaDavItem.setProduto(itemDav.getProduto());
				tabelaDavItem.setQuantidade(itemDav.getQuantidade());
				tabelaDavItem.setPrecoUnitario(itemDav.getPrecoUnitario());
				tabelaDavItem.setDesconto(itemDav.getDesconto());
				
				tabelaDavItem.setTotal(itemDav.getTotal());
				// The stored gift flag is numeric, and only 1 maps to true.
				tabelaDavItem.setBrinde(itemDav.getBrinde() == 1);
				tabelaDavItem.setTipoDesconto(itemDav.getTipoDocumento());
				tabelaDavItem.setCodigoUnidadeMedida(itemDav.getUnidadeMedida());
				tabelaDavItem.setFatorConversao(itemDav.getFatorConversao());
				tabelaDavItem.setIdEmbalagem(itemDav.getIdEmbalagem());
				tabelaDavItem.setInformacaoAdicional(itemDav.getInformacaoAdicional());
				
				if(itemDav.getTipoRetiradaEntregaItem() != null)
					tabelaDavItem.setTipoRetiradaEntregaItem(itemDav.getTipoRetiradaEntregaItem().getId());
				
				tabelaDavItem.setIdFilialRetirada(itemDav.getIdFilialRetirada());
				
				if(itemDav.getPautaPreco() != null)
					tabelaDavItem.setCodigoPautaPreco(itemDav.getPautaPreco().toString());
				
				tabelaDavItem.setIdFlex(itemDav.getIdFlex());
				tabelaDavItem.setValorFlex(itemDav.getValorFlex());
				tabelaDavItem.setValorPauta(itemDav.getValorPauta());
				tabelaDavItem.setIdPromocao(itemDav.getIdPromocao());
				tabelaDavItem.setDescontoPromocao(itemDav.getDescontoPromocao());
				
				tabelaDavItem.setTotal(itemDav.getTotal());
				tabelaDavItem.setDescontoSubtotal(itemDav.getDescontoSubTotal());			
				tabelaDavItem.setPrecoOriginal(itemDav.getPrecoOriginal());
				tabelaDavItem.setIdProdutoKit(itemDav.getIdProdutoKit());
				tabelaDavItem.setTipoKit(itemDav.getTipoKit());
				tabelaDavItem.setIdEntidadeDesconto(itemDav.getIdEntidadeDesconto());
				tabelaDavItem.setLotes(itemDav.getLotes());
				tabelaDavItem.setIdLocalEstoqueRetirada(itemDav.getIdLocalEstoqueRetirada());
				// The raw variation text is kept in variacao, while variacoes receives the parsed,
				// distributed list built below.
				tabelaDavItem.setVariacao(itemDav.getVariacoes());
				
				VariacaoDistribuidaRN variacaoDistribuidaRN = new VariacaoDistribuidaRN();
				
				// The variation text is parsed into a map, and entries whose value is zero or
				// below are dropped through the values view, which removes them from the map
				// itself. For example, {1=3, 2=0, 5=-1} becomes {1=3}, which is then distributed
				// for the item's product.
				Map<Integer, Integer> map  = VariacaoRN.getInstance().stringToMap(itemDav.getVariacoes());
				map.values().removeIf(k -> {if(k.intValue() <= 0) return true; else return false;});

				tabelaDavItem.setVariacoes(variacaoDistribuidaRN.getListaVariacoes(map, itemDav.getIdProduto()));
				
				davREST.getItens().add(tabelaDavItem);
			}
			
			// Mapped documents are returned in the order DavRN supplied them.
			pedidosRetornar.add(davREST);
		}
		
		
		return pedidosRetornar;
	}
}
