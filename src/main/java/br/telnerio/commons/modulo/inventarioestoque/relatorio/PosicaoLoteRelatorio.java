/*
 * Produces a stock-lot position report from the given branches, filters and output target,
 * returning the viewer's Remessa. getRelatorio resolves child product-group hierarchies and splits
 * the free-text code list, then escreveRelatorio calls buscaLotes before it writes anything.
 * buscaLotes builds one USelect whose conditions depend on the optional filters, on the expiry or
 * period mode and on the balance mode. When the LOCAL_ESTOQUE feature is active and a location is
 * given, one column becomes a correlated subquery. Each result row becomes an RLote, and
 * escreveRelatorio prints those rows in query order as seven columns after the parameter block and
 * titles.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroPosicaoLote;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroSaldoPosicaoLote;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Stateless apart from what AbstractRelatorio holds: every call builds its own query, viewer and
 * row list.
 */
public class PosicaoLoteRelatorio extends AbstractRelatorio {


    /**
     * tipoFiltro and tipoSaldo must be non-null, because both are dereferenced on every path.
     * filiais must be non-null because it is converted to an array for the branch condition.
     * entidade, produto, localEstoque, idGrupoProduto and codigos may be null.
     */
    public Remessa getRelatorio(List<Filial> filiais, SaidaRelatorio saida,Produto produto, Entidade entidade, Long idGrupoProduto, 
                                LocalDate dataInicio, LocalDate dataFim, TipoFiltroPosicaoLote tipoFiltro, TipoFiltroSaldoPosicaoLote tipoSaldo, LocalEstoque localEstoque, String codigos) throws UnicoMensagemUsuarioException {

        List<HierarquiaGrupoProduto> hierarquias = null;

        // A null or zero group id means no group filter. hierarquias then stays null and
        // buscaLotes adds no hierarchy condition.
        if (!Util.longNullOuZero(idGrupoProduto)) {
            hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
        }
	    
	    // The list stays empty when codigos is null or empty, which makes buscaLotes skip the code
	    // clause entirely.
	    List<String> listaCodigos = new ArrayList<>();
	    if (!Util.stringNullOrEmpty(codigos)) {
		    // The two-character "\r\n" pair is replaced before the next single replacement runs,
		    // so that replacement works on text with those pairs already gone.
		    codigos = codigos.replace("\r\n", XorStringDecoderB.decode(""));
		    codigos = codigos.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		    
		    // Each piece is trimmed before it is kept, so surrounding spaces never become part of
		    // a prefix match in the query.
		    for (String codigo : codigos.split(XorStringDecoderB.decode(""))) {
			    listaCodigos.add(codigo.trim());
		    }
	    }
        return escreveRelatorio(filiais, saida, hierarquias, produto, entidade, idGrupoProduto, dataInicio, dataFim, tipoFiltro, tipoSaldo, localEstoque, listaCodigos);
    }

    /**
     * The query runs first, so a database failure happens before any viewer output is started. The
     * viewer calls must follow this order: inicioRelatorio, parameters,
     * inicioTitulo/escreveTitulo/fimTitulo, one inicioLinha/fimLinha pair per lot, then
     * fimRelatorio before getRemessa.
     */
    private Remessa escreveRelatorio(List<Filial> filiais, SaidaRelatorio saida, List<HierarquiaGrupoProduto> hierarquias, Produto produto, Entidade entidade, 
                                     Long idGrupoProduto, LocalDate dataInicio, LocalDate dataFim, TipoFiltroPosicaoLote tipoFiltro, TipoFiltroSaldoPosicaoLote tipoSaldo, LocalEstoque localEstoque, List<String> codigos) throws UnicoMensagemUsuarioException {
        UViewer rel;

        List<RLote> lotes = buscaLotes(filiais, hierarquias, produto, entidade, dataInicio, dataFim, tipoFiltro, tipoSaldo, localEstoque, codigos);

        rel = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
        rel.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
        rel.inicioRelatorio();

        imprimirParametroFilias(rel, filiais);

        // The filter mode is always printed. Only POR_PERIODO adds the date range, which is the
        // one mode whose query uses dataInicio and dataFim.
        rel.escreveParametro(XorStringDecoderB.decode(""), tipoFiltro.getDescricao());
        if(TipoFiltroPosicaoLote.POR_PERIODO.equals(tipoFiltro)){
        	rel.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicio, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, ""));
        }

        // This helper receives the raw group id rather than the resolved hierarchies, so what it
        // prints is decided inside the helper.
        imprimirParametroGrupoProduto(rel, idGrupoProduto);

        // Customer, product and location parameters are printed only when given, matching the
        // conditions that buscaLotes adds only for non-null values.
        if(entidade != null){
            rel.escreveParametro(XorStringDecoderB.decode(""),entidade.getCodigo() + XorStringDecoderB.decode("")+ entidade.getNome());
        }

        if(produto != null){
            rel.escreveParametro(XorStringDecoderB.decode(""),produto.getCodigo() + XorStringDecoderB.decode("")+ produto.getNome());
        }

        if(localEstoque != null){
            rel.escreveParametro(XorStringDecoderB.decode(""),localEstoque.getDescricao());
        }

        // The seven titles correspond in order to the seven escreveColuna calls made for each lot
        // below. Adding or removing a column means changing both places together.
        rel.inicioTitulo();
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo("", true);
        rel.escreveTitulo("", false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.fimTitulo();

        for(RLote lote : lotes) {
            rel.inicioLinha();
            rel.escreveColuna(lote.getCodigo());
            // longValue() unboxes the branch id, so the column is written through the primitive
            // long overload.
            rel.escreveColuna(lote.getIdFilial().longValue());
            rel.escreveColuna(lote.getCodigoProduto());
            rel.escreveColuna(lote.getNomeProduto());
            rel.escreveColuna(lote.getDataFabricacao());
            rel.escreveColuna(lote.getDataVencimento());
            // The balance was already rescaled in buscaLotes, so it is printed with the number of
            // decimals derived per row.
            rel.escreveColuna(lote.getSaldo());
            rel.fimLinha();
        }
        rel.saltaLinha();
        rel.fimRelatorio();
        return rel.getRemessa();
    }

    /**
     * The list is returned in the order set by the Ordem clause at the end of the query. It is
     * empty when no row matches.
     */
    private ArrayList<RLote> buscaLotes(List<Filial> filiais, List<HierarquiaGrupoProduto> hierarquias, Produto produto, Entidade entidade, LocalDate dataInicio, LocalDate dataFim, TipoFiltroPosicaoLote tipoFiltro, TipoFiltroSaldoPosicaoLote tipoSaldo,
    		LocalEstoque localEstoque, List<String> codigos){

        ArrayList<RLote> lotes = new ArrayList<>();


        USelect sql = new USelect(XorStringDecoderB.decode(""));
        sql.add(new ColunaSQL(""));
        sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(""));
        sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
	// With the feature active and a location chosen, the column is a correlated subquery. It sums
	// a difference of two fields, is tied to the outer row through two IGUAL_REFERENCIA_EXTERNA
	// conditions and is restricted to the chosen location id. Otherwise a plain column is selected
	// in its place.
	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && localEstoque != null) {
        	USelect sqlEst = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		    sqlEst.add(new ColunaSQL(Funcao.SUM, new Formula(XorStringDecoderB.decode("")).menos(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
		    sqlEst.add(new Referencia(XorStringDecoderB.decode("")));
		    sqlEst.add(new Referencia(XorStringDecoderB.decode("")));
		    sqlEst.add(new Referencia(XorStringDecoderB.decode("")));
		    sqlEst.add(new Referencia(XorStringDecoderB.decode("")));
		    sqlEst.add(new Referencia(XorStringDecoderB.decode("")));
		    sqlEst.add(new Referencia(XorStringDecoderB.decode("")));
		    sqlEst.add(new Referencia(XorStringDecoderB.decode("")));
		    sqlEst.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		    sqlEst.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		    sqlEst.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		    sqlEst.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localEstoque.getId()));
			sqlEst.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			// The subquery is added as a column so that each outer row gets its own computed
			// value, instead of the query being joined.
			sql.add(new ColunaSQL(sqlEst));
	} else {
			sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
	}
        // The branch restriction is the one condition added on every call.
        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,filiais.toArray(new Filial[]{})));

        // A null or empty hierarchy list adds no group condition, so all groups are included.
        if(hierarquias != null && hierarquias.size() > 0){
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,hierarquias.toArray(new HierarquiaGrupoProduto[]{})));
        }

        if(entidade != null) {
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,entidade.getId()));
        }

        if(produto != null) {
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,produto.getId()));
        }

        // Both expiry modes compare against DataHoraFactory.getData(). VENCIDOS keeps dates
        // strictly before it and NAO_VENCIDOS keeps dates on or after it, so a lot dated today
        // counts as not expired.
        if(tipoFiltro.equals(TipoFiltroPosicaoLote.VENCIDOS)){
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, DataHoraFactory.getData()));

            // Each mode repeats the same balance rule: COM_SALDO requires a value above zero and
            // SEM_SALDO a value of zero or less. Any other tipoSaldo adds no balance condition.
            if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.COM_SALDO)) {
	            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            } else if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.SEM_SALDO)) {
	            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, BigDecimal.ZERO));
            }

        } else if(tipoFiltro.equals(TipoFiltroPosicaoLote.NAO_VENCIDOS)){
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData()));

            if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.COM_SALDO)) {
	            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            } else if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.SEM_SALDO)) {
	            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, BigDecimal.ZERO));
            }

        } else if(tipoFiltro.equals(TipoFiltroPosicaoLote.POR_PERIODO)) {
            // The period is inclusive at both ends. For example, dataInicio 1 March and dataFim 31
            // March keep lots dated on either of those two days.
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));

            if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.COM_SALDO)) {
	            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            } else if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.SEM_SALDO)) {
	            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, BigDecimal.ZERO));
            }

        } else if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.COM_SALDO)) {
	        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        } else if(tipoSaldo.equals(TipoFiltroSaldoPosicaoLote.SEM_SALDO)) {
	        sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, BigDecimal.ZERO));
        }
	    
	    // The clause produces AND ( c1 OR c2 … ), with one prefix match per code. For the codes A1
	    // and B2 it keeps rows whose field starts with A1 or with B2. The parentheses stop the ORs
	    // from loosening the conditions added before.
	    if (!Util.listNullOrEmpty(codigos)) {
		    sql.add(new Condicao(OperadorLogico.E));
		    sql.add(new Condicao(Separador.ABRE_PARENTESIS));
		    
		    for (int i = 0; i < codigos.size(); i++) {
			    // The OR goes only between codes, so a single code produces just one condition
			    // inside the parentheses.
			    if (i > 0) {
			    	sql.add(new Condicao(OperadorLogico.OU));
			    }
			    
			    sql.add(new Condicao("", Operador.COMECE_COM, codigos.get(i)));
		    }
		    
		    sql.add(new Condicao(Separador.FECHA_PARENTESIS));
	    }

        sql.add(new Ordem(XorStringDecoderB.decode("")));

        // 50000 is passed to SqlPaginado along with the assembled query.
        SqlPaginado rs = new SqlPaginado(sql, 50000);

        rs.executaQuery();

        // Each row is read by column alias into a fresh RLote, so rows never share an instance.
        while(rs.next()){
            RLote r = new RLote();

            r.setDataFabricacao(rs.getDate(XorStringDecoderB.decode("")));
            r.setDataVencimento(rs.getDate(XorStringDecoderB.decode("")));
            r.setId(rs.getLong(""));
            r.setCodigo(rs.getString(""));
            r.setIdFilial(rs.getLong(XorStringDecoderB.decode("")));
            // The balance is rescaled to a scale read from another column of the same row, using
            // HALF_EVEN. With scale 2, 2.345 becomes 2.34 and 2.355 becomes 2.36. The query must
            // return a non-null value here.
            r.setSaldo(rs.getBigDecimal(XorStringDecoderB.decode("")).setScale(rs.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
            r.setIdProduto(rs.getLong(XorStringDecoderB.decode("")));
            r.setCodigoProduto(rs.getString(XorStringDecoderB.decode("")));
            r.setNomeProduto(rs.getString(XorStringDecoderB.decode("")));

            lotes.add(r);
        }

        // The result is closed after the loop has read every row.
        rs.close();

        return lotes;
    }

    /**
     * Holds one lot row from buscaLotes. id and idProduto are filled but not printed by
     * escreveRelatorio.
     */
    static class RLote{
        protected Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        protected Long idProduto;
        protected String codigoProduto;
        protected String nomeProduto;
        protected Long idFilial;
        protected LocalDate dataFabricacao;
        protected LocalDate dataVencimento;
        protected BigDecimal saldo;
        protected String codigo;

        public Long getIdProduto() {
            return idProduto;
        }

        public void setIdProduto(Long idProduto) {
            this.idProduto = idProduto;
        }

        public String getCodigoProduto() {
            return codigoProduto;
        }

        public void setCodigoProduto(String codigoProduto) {
            this.codigoProduto = codigoProduto;
        }

        public String getNomeProduto() {
            return nomeProduto;
        }

        public void setNomeProduto(String nomeProduto) {
            this.nomeProduto = nomeProduto;
        }

        public Long getIdFilial() {
            return idFilial;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public void setIdFilial(Long idFilial) {
            this.idFilial = idFilial;
        }

        public LocalDate getDataFabricacao() {
            return dataFabricacao;
        }

        public void setDataFabricacao(LocalDate dataFabricacao) {
            this.dataFabricacao = dataFabricacao;
        }

        public LocalDate getDataVencimento() {
            return dataVencimento;
        }

        public void setDataVencimento(LocalDate dataVencimento) {
            this.dataVencimento = dataVencimento;
        }

        public BigDecimal getSaldo() {
            return saldo;
        }

        public void setSaldo(BigDecimal saldo) {
            this.saldo = saldo;
        }
    }
}
