/*
 * Finds product-supplier links (ProdutoFornecedor) by product, supplier, invoice, invoice item,
 * supplier reference or unit, and turns native-query rows into ProdutoFornecedor objects. Every
 * public lookup goes through the chain of getLista overloads, which ends in the fourteen-argument
 * version. That version first runs a query that collects the matching link ids, then runs a second
 * query limited to those ids and maps each row. Whether the cost and price management feature is
 * active changes both the second query and which fields get filled, and getListaComPrecoCompra
 * adds prices afterwards when it is active.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoFornecedorRN extends AbstractRegraNegocioSimplificada{
    
    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static ProdutoFornecedorRN instance = null;
    
    public static ProdutoFornecedorRN getInstance(){     
        if (instance == null){
            instance = new ProdutoFornecedorRN();
        }
        return instance;
    }
    
    /**
     * Same as the four-argument buscarPor with no reference and no cost filtering, so it uses that
     * method's rule for choosing an entry.
     */
    public ProdutoFornecedor buscarPor(Long idProduto, Long idFornecedor) throws UnicoMensagemUsuarioException {
        return buscarPor(idProduto,idFornecedor,null,false);
    }
    
    /**
     * Returns null without querying when the supplier is null. It asks for ordered, current-only
     * rows and sets the comItemNotaFiscal flag only when a reference was given, then returns the
     * first row or null.
     */
    public ProdutoFornecedor buscarPorReferenciaFornecedorCliente(String referenciaFornecedor, Long idFornecedor) throws UnicoMensagemUsuarioException{
        ProdutoFornecedor result = null;
        if(idFornecedor == null) return result;
        List<ProdutoFornecedor> lista = this.getLista(null, idFornecedor, null, null, referenciaFornecedor, null, null,  false, false, true, !Util.stringNullOrEmpty(referenciaFornecedor), true);
        if(!Util.listNullOrEmpty(lista)) {
            result = lista.get(0);
        }
        return result;
    }
    
    /**
     * A null supplier returns null before any query runs. A null or zero product only drops that
     * criterion.
     */
    public ProdutoFornecedor buscarPor(Long idProduto, Long idFornecedor, String referenciaFornecedor, boolean filtrarCusto) throws UnicoMensagemUsuarioException {
        ProdutoFornecedor result = null;
        if(idFornecedor == null) return result;
        List<ProdutoFornecedor> lista = this.getLista(idProduto,idFornecedor,null,null,referenciaFornecedor,null,null,filtrarCusto,false);
        if(!Util.listNullOrEmpty(lista)) {
            int size = lista.size();
            // Start from the last entry. The loop below keeps walking back, and when no entry has
            // a reference it ends on index 0. For example, with three entries where only index 1
            // has a reference, index 1 is returned; with none, index 0 is returned.
            result = lista.get(size-1);
            // from the last entry backwards, the first one with a supplier reference wins; otherwise the first entry
            while(size > 0) {                
                result = lista.get(size-1);
                if(!Util.stringNullOrEmpty(result.getReferenciaFornecedor())) {
                    return result;
                }
                size--;
            }
        }
        return result;
    }
    
    /**
     * Returns every link for the pair, possibly an empty list. Passing neither id makes getLista
     * throw.
     */
    public List<ProdutoFornecedor> buscaPorProdutoFornecedor(Long idProduto, Long idFornecedor) throws UnicoMensagemUsuarioException{
       return this.getLista(idProduto,idFornecedor,null, null, null, null, null,false,false);
    }
    
    /**
     * There is no supplier null check here, unlike buscarPor. When product, supplier and unit are
     * all empty, the guard in getLista throws instead. The unit is cleaned by getLista before it
     * is added to the query.
     */
    public ProdutoFornecedor buscaPorProdutoFornecedorUnidadeXml(Long idProduto, Long idFornecedor, String unidadeMedida) throws UnicoMensagemUsuarioException{
        ProdutoFornecedor result = null;
        List<ProdutoFornecedor> lista = this.getLista(idProduto,idFornecedor,null, null, null, null, unidadeMedida,false, false, true,false,true);
        if (!Util.listNullOrEmpty(lista)){
            result = lista.get(0);
        }        
        return result;
    }
    
    public List<ProdutoFornecedor> buscaPorNotaFiscal(Long idNotaFiscal) throws UnicoMensagemUsuarioException{
       return this.getLista(null,null,idNotaFiscal, null, null, null, null,false,false);
    }
    
    /**
     * Returns the first link tied to the invoice item, or null when there is none.
     */
    public ProdutoFornecedor buscaPorItemNotaFiscal(Long idNotaFiscalItem) throws UnicoMensagemUsuarioException{
        ProdutoFornecedor result = null;
        List<ProdutoFornecedor> lista = this.getLista(null,null,null, idNotaFiscalItem, null, null, null, false,true);
        if (!Util.listNullOrEmpty(lista)){
            result = lista.get(0);
        }        
        return result;
    }
    
     /**
      * Shorter form used by most lookups. It forwards to the twelve-argument overload, filling
      * several flags with fixed values.
      */
     protected List<ProdutoFornecedor> getLista(Long idProduto, Long idFornecedor, Long idNotaFiscal, Long idNotaFiscalItem, String referenciaFornecedor, String ordenacao, String unidadeMedida, boolean filtrarCusto, boolean comDadosFornecedor) throws UnicoMensagemUsuarioException {
       return this.getLista(idProduto, idFornecedor, idNotaFiscal, idNotaFiscalItem, referenciaFornecedor, ordenacao, unidadeMedida, true, true,false,filtrarCusto,comDadosFornecedor);       
     }
     
     /**
      * Adds no date range. The fourteen-argument overload receives null for both dates, so only
      * the remaining criteria and flags shape the query.
      */
     protected List<ProdutoFornecedor> getLista(Long idProduto, Long idFornecedor, Long idNotaFiscal, Long idNotaFiscalItem, String referenciaFornecedor, String ordenacao, String unidadeMedida, boolean filtrarCusto, boolean comDadosFornecedor, boolean ordenar, boolean comItemNotaFiscal, boolean somenteVigentes) throws UnicoMensagemUsuarioException {
       return this.getLista(idProduto, idFornecedor, idNotaFiscal, idNotaFiscalItem, referenciaFornecedor, ordenacao, unidadeMedida, filtrarCusto, comDadosFornecedor, ordenar, comItemNotaFiscal,null,null,somenteVigentes);       
     }
    
    protected List<ProdutoFornecedor> getLista(Long idProduto, Long idFornecedor, Long idNotaFiscal, Long idNotaFiscalItem, String referenciaFornecedor, String ordenacao, String unidadeMedida, boolean filtrarCusto, boolean comDadosFornecedor, boolean ordenar, boolean comItemNotaFiscal, LocalDate dataInicio, LocalDate dataFim, boolean somenteVigentes) throws UnicoMensagemUsuarioException {
        List<ProdutoFornecedor> collFornecedores = new ArrayList<>();
        
        // Read once per call. When false, the cost-filtered query branches and the cost columns in
        // the row mapping are used.
        boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
        // A null or empty reference or unit becomes null, so the later checks treat it as absent.
        // A non-empty value has a pattern replaced before it is concatenated into the query.
        referenciaFornecedor = (!Util.stringNullOrEmpty(referenciaFornecedor) ? referenciaFornecedor.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))  : null);
        unidadeMedida = (!Util.stringNullOrEmpty(unidadeMedida) ? unidadeMedida.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))  : null);
        // First query. Each id criterion is appended only when it is neither null nor zero, and
        // each text or date criterion only when present, so absent criteria never narrow the
        // result.
        String sql = XorStringDecoderB.decode("") +
                (Util.longNullOuZero(idProduto) ? "" : XorStringDecoderB.decode("")+idProduto) +
                (Util.longNullOuZero(idFornecedor) ? "" : XorStringDecoderB.decode("")+idFornecedor) +
                (Util.longNullOuZero(idNotaFiscal) ? "" : XorStringDecoderB.decode("")+idNotaFiscal) +
                (Util.longNullOuZero(idNotaFiscalItem) ? "" : XorStringDecoderB.decode("")+idNotaFiscalItem) +
                (Util.stringNullOrEmpty(referenciaFornecedor) ? "" : (XorStringDecoderB.decode("") + referenciaFornecedor + XorStringDecoderB.decode(""))) +
                (Util.stringNullOrEmpty(unidadeMedida) ? "" : (XorStringDecoderB.decode("") + unidadeMedida + XorStringDecoderB.decode(""))) +
                (dataInicio == null ? "" : (XorStringDecoderB.decode("") + Util.formataDataHora(dataInicio, "") + XorStringDecoderB.decode(""))) +
                (dataFim == null ? "" : (XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, "") + XorStringDecoderB.decode(""))) +
                XorStringDecoderB.decode("");
        
        // Current-only filtering is also applied to the id-collecting query, not only to the
        // second query.
        if (somenteVigentes) {
            sql = sql + XorStringDecoderB.decode("");
        }
        
        // Raised after the text is built but before anything runs. The dates and the current-only
        // flag do not count as criteria, so a call with only a date range still throws here.
        if (Util.longNullOuZero(idProduto) && Util.longNullOuZero(idFornecedor) && Util.longNullOuZero(idNotaFiscal) && Util.longNullOuZero(idNotaFiscalItem) && Util.stringNullOrEmpty(referenciaFornecedor) && Util.stringNullOrEmpty(unidadeMedida) ) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));            
        }
        
        // A set drops duplicate ids coming from joins. Its iteration order is not meaningful, so
        // result order depends only on the second query's ordering clause.
        HashSet<Long> collIdsProdutoFornecedor = new HashSet<>();
        
        SqlNativo sqlNativo = new SqlNativo(sql);
        sqlNativo.executaQuery();
        while (sqlNativo.next()) {
            collIdsProdutoFornecedor.add(sqlNativo.getLong(XorStringDecoderB.decode("")));
        }
        sqlNativo.close();
        
        // With no ids the second query is skipped and an empty list is returned, never null.
        if (collIdsProdutoFornecedor.size() > 0) {
            // Second query. Supplier columns and joins are added only with comDadosFornecedor.
            // Several fragments switch when the cost feature is inactive and filtrarCusto is set.
            // The product and supplier criteria are repeated, and the result is restricted to the
            // collected ids joined into a list.
            sql = XorStringDecoderB.decode("")
                    + (comDadosFornecedor ? XorStringDecoderB.decode("") : "")
                    + (comDadosFornecedor ? XorStringDecoderB.decode("") : "")
                    + (comDadosFornecedor ? XorStringDecoderB.decode("") : "")
                    + XorStringDecoderB.decode("")
                    + (ativa == false && filtrarCusto ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                    + (ativa == false && filtrarCusto ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                    + XorStringDecoderB.decode("")
                    + (comDadosFornecedor ? XorStringDecoderB.decode("") : "")
                    + (ativa == false && filtrarCusto ? XorStringDecoderB.decode("") : "")
                    + (filtrarCusto && ativa == false ? "" : XorStringDecoderB.decode(""))
                    + XorStringDecoderB.decode("")
                    + (somenteVigentes ? XorStringDecoderB.decode("") : "")
                    + (somenteVigentes ? XorStringDecoderB.decode("") : "")
                    + (Util.longNullOuZero(idProduto) ? "" : XorStringDecoderB.decode("")+idProduto)
                    + (Util.longNullOuZero(idFornecedor) ? "" : XorStringDecoderB.decode("")+idFornecedor)
                    + (ativa == false && filtrarCusto ? XorStringDecoderB.decode("") : "")
                    + XorStringDecoderB.decode("")
                    + Util.list2String(new ArrayList<Long>(collIdsProdutoFornecedor), XorStringDecoderB.decode(""))
                    + XorStringDecoderB.decode("");
                    
            // A caller-given ordering is compared case-insensitively against one token to choose
            // between two fragments. Without one, a default fragment is used, with an extra
            // fragment only when ordenar is true.
            if(ordenacao != null){
                sql = sql + XorStringDecoderB.decode("") +  (ordenacao.equalsIgnoreCase(XorStringDecoderB.decode("")) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
            }else{
                sql = sql + XorStringDecoderB.decode("");
                if(ordenar) {
                    sql = sql + XorStringDecoderB.decode("");
                }
            }
            SqlNativo sqlNativoItens = new SqlNativo(sql);
            sqlNativoItens.executaQuery();
            while (sqlNativoItens.next()){
                ProdutoFornecedor produtoFornecedor = new ProdutoFornecedor();
                // Supplier fields exist only in the rows built with comDadosFornecedor, so reading
                // them otherwise would ask for absent columns.
                if(comDadosFornecedor) {
                    // Takes one column and falls back to a second when the first is null or empty.
                    // The resulting value is stored as the supplier name, while the supplier code
                    // comes from a third column.
                    String codigoFornecedor = sqlNativoItens.getString(XorStringDecoderB.decode(""));
                    if(Util.stringNullOrEmpty(codigoFornecedor)){
                        codigoFornecedor = sqlNativoItens.getString(XorStringDecoderB.decode(""));
                    }
                    produtoFornecedor.setCodigoFornecedor(sqlNativoItens.getString(XorStringDecoderB.decode("")));
                    produtoFornecedor.setNomeFornecedor(codigoFornecedor);
                    // Purchase price and last cost come from the query only when the cost feature
                    // is inactive. When it is active, getListaComPrecoCompra fills the price
                    // separately.
                    if (!ativa) {
                        produtoFornecedor.setPrecoUltimaCompra(sqlNativoItens.getBigDecimal(XorStringDecoderB.decode("")));
                        produtoFornecedor.setUltimoCusto(sqlNativoItens.getBigDecimal(XorStringDecoderB.decode("")));                      
                    }
                }
                // These fields are read for every row, whatever the flags.
                produtoFornecedor.setReferenciaFornecedor(sqlNativoItens.getString(XorStringDecoderB.decode("")));
                produtoFornecedor.setCodigoProduto(sqlNativoItens.getString(XorStringDecoderB.decode("")));
                produtoFornecedor.setDataUltimoCusto(sqlNativoItens.getDate(XorStringDecoderB.decode("")));
                produtoFornecedor.setFatorConversao(sqlNativoItens.getBigDecimal(XorStringDecoderB.decode("")));
                produtoFornecedor.setIdFornecedor(sqlNativoItens.getLong(XorStringDecoderB.decode("")));
                produtoFornecedor.setIdNotaFiscal(sqlNativoItens.getLong(XorStringDecoderB.decode("")));
                produtoFornecedor.setIdNotaFiscalItem(sqlNativoItens.getLong(XorStringDecoderB.decode("")));
                produtoFornecedor.setIdProduto(sqlNativoItens.getLong(XorStringDecoderB.decode("")));
                produtoFornecedor.setIdCfop(sqlNativoItens.getLong(XorStringDecoderB.decode("")));
                produtoFornecedor.setIdUnidadeMedida(sqlNativoItens.getLong(XorStringDecoderB.decode("")));
                produtoFornecedor.setIdEmbalagem(sqlNativoItens.getLong(XorStringDecoderB.decode("")));
                produtoFornecedor.setNomeProduto(sqlNativoItens.getString(XorStringDecoderB.decode("")));
                produtoFornecedor.setNumeroNotaFiscal(sqlNativoItens.getString(XorStringDecoderB.decode("")));
                produtoFornecedor.setUnidadeMedida(sqlNativoItens.getString(XorStringDecoderB.decode("")));
                collFornecedores.add(produtoFornecedor);
            }
            sqlNativoItens.close();
        }
        return collFornecedores; 
    }
    
    /**
     * Reads a single field of the product through ProdutoRN as a String and maps it to a
     * TipoProduto. A null or zero id, or a null value, leaves the type null, and the overload then
     * assumes the product has cost.
     */
    public List<ProdutoFornecedor> buscarListaPorProduto(Long idProduto) throws UnicoMensagemUsuarioException{
        TipoProduto tipoProduto = null;
        if (!Util.longNullOuZero(idProduto)) {
            Object get = ProdutoRN.getInstance().buscarValorPorID(idProduto, XorStringDecoderB.decode(""));
            if (get != null) {
                tipoProduto = EnumUtils.getPorId(TipoProduto.class, (String) get);
            }
        }
       return buscarListaPorProduto(idProduto, tipoProduto);
    }
    
    /**
     * The product type decides filtrarCusto: a null type counts as having cost. Supplier data and
     * ordering are requested, and the current-only filter is not applied.
     */
    public List<ProdutoFornecedor> buscarListaPorProduto(Long idProduto, TipoProduto tipoProduto) throws UnicoMensagemUsuarioException{
        boolean possuiCusto = true;
        if (tipoProduto != null) {
            possuiCusto = tipoProduto.isPossuiCusto();
        }
       return this.getLista(idProduto,null,null, null, null, null, null, possuiCusto,true,true,false,false);
    }
    
    /**
     * Same as the two-argument form, plus an optional date range. The product is still required,
     * because the dates alone do not pass the criteria guard.
     */
    public List<ProdutoFornecedor> buscarListaPorProduto(Long idProduto, TipoProduto tipoProduto, LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException{
        boolean possuiCusto = true;
        if (tipoProduto != null) {
            possuiCusto = tipoProduto.isPossuiCusto();
        }
       return this.getLista(idProduto,null,null, null, null, null, null, possuiCusto,true,true,false,dataInicio, dataFim, false);
    }
    
    /**
     * Lists every link of one supplier using a fixed ordering token, without supplier data or cost
     * filtering.
     */
    public List<ProdutoFornecedor> buscarListaPorFornecedor(Long idFornecedor) throws UnicoMensagemUsuarioException{
       return this.getLista(null,idFornecedor,null, null, null, XorStringDecoderB.decode(""), null,false,false);
    }
    
    /**
     * Price listing for one product, asking for cost filtering and supplier data. The price is
     * added by the overload below when the cost feature is active.
     */
    public List<ProdutoFornecedor> getListaComPrecoCompra(Long idProduto) throws UnicoMensagemUsuarioException{
       return this.getListaComPrecoCompra(idProduto,null,null, null, null, null, null,true,true);
    }    
    
    /**
     * Uses a fixed ordering token so that the first row of the ordered result is the one returned.
     * Returns null when there is no match.
     */
    public ProdutoFornecedor buscarPorIdProdutoIdFornecedor(Long idProduto, Long idFornecedor) throws UnicoMensagemUsuarioException {
        ProdutoFornecedor result = null;
        List<ProdutoFornecedor> lista = this.getLista(idProduto, idFornecedor, null, null, null, XorStringDecoderB.decode(""), null, false, true);
        if (!Util.listNullOrEmpty(lista)) {
            result = lista.get(0);
        }
        return result;
    }
    
    /**
     * Runs getLista, and then, only when the cost feature is active, replaces each entry's
     * purchase price with the result of NotaFiscalItemRN for that product and supplier. That is
     * one extra lookup per entry.
     */
    public List<ProdutoFornecedor> getListaComPrecoCompra(Long idProduto, Long idFornecedor, Long idNotaFiscal, Long idNotaFiscalItem,String referenciaFornecedor, String ordenacao, String unidadeMedida, boolean filtrarCusto, boolean comDadosFornecedor ) throws UnicoMensagemUsuarioException {
        List<ProdutoFornecedor> lista = this.getLista(idProduto, idFornecedor, idNotaFiscal, idNotaFiscalItem, referenciaFornecedor, ordenacao, unidadeMedida, filtrarCusto, filtrarCusto, comDadosFornecedor, !Util.stringNullOrEmpty(referenciaFornecedor), false);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
            lista.forEach(produtoFornecedor -> produtoFornecedor.setPrecoUltimaCompra(NotaFiscalItemRN.getInstance().buscarPrecoUltimaCompraFornecedor(null, produtoFornecedor.getIdProduto(), produtoFornecedor.getIdFornecedor())));
        }
        return lista;
    }
    
    /**
     * Runs a single update that writes the server time in milliseconds and is limited by supplier
     * and reference. Single quotes in the reference are doubled so the value stays within its
     * quoted literal. A null reference becomes the text null through String.valueOf.
     */
    public void desvinculaReferenciaProdutoFornecedor(Long idFornecedor, String referenciaFornecedor) {
        Long currentTimeMillisServidor = DataHoraFactory.getCurrentTimeMillisServidor(true);
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode("")+currentTimeMillisServidor +XorStringDecoderB.decode("")+idFornecedor+XorStringDecoderB.decode("")+String.valueOf(referenciaFornecedor).replace("'", "''")+XorStringDecoderB.decode(""));        
        sql.executaUpdate();
        sql.close();
    }
    
}
