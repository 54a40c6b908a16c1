/*
 * Business rules for NCM records, built on AbstractRegraNegocio with NcmCommonDAO doing the
 * storage. Writes through gravar also keep two dependent sets in step: the per-state MVA rows
 * through NcmMVAEstadoCommonRN and the IBS/CBS tax classifications through
 * NcmClassificacaoTributariaRN. The grid and combo builders set column lists, default conditions
 * and default orders. getPrompt and buscarListaPorTipoWeb reuse the filtered combo, and the latter
 * turns its USelect into plain Ncm objects. The IBPT import first resets descriptions, then
 * upserts each usable line, then runs the inactivation calls, so those three steps must stay in
 * that order.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NcmCommonDAO;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NcmMVAEstado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.NcmClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCodigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCst;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsNome;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import recursos.TipoRecurso;

import unnamed.XorStringDecoderB;

/**
 * Callers get the shared instance through getInstance from the pool. The constructor that takes a
 * DAO lets a different NcmCommonDAO be supplied.
 */
public class NcmCommonRN extends AbstractRegraNegocio<Ncm, NcmCommonDAO> {

	public NcmCommonRN() {
        super(new NcmCommonDAO());
    }

    public NcmCommonRN(NcmCommonDAO dao) {
        super(dao);
    }

    public void importarNcmProdutoGrupoProduto(Sessao sessao) throws UnicoMensagemUsuarioException {
        getDao().importarNcmProdutoGrupoProduto(sessao);
    }

    /**
     * Links each service to an NCM row whose code is the service's complementary-law code,
     * creating a SERVICO_LC row when the lookup finds none. The cache keeps each code to at most
     * one lookup per call, even when many services share it. A code whose lookup returned null is
     * cached as null, then replaced by the created row, so the next service with that code reuses
     * that row.
     */
    public void atualizaLeiComplementarNosServicos(Sessao sessao) throws UnicoMensagemUsuarioException {
        Map<String, Ncm> cache = new HashMap<>();

        for (Map.Entry<Long, String> en : ProdutoCommonRN.getInstance().buscarIdServicoLeiComplementar().entrySet()) {
            String codigoLC = en.getValue();

            Ncm ncmLC = cache.get(codigoLC);
            if (ncmLC == null) {
                // Searches by code alone, with a null type filter.
                ncmLC = getDao().buscarNcm(codigoLC, "", null);
                cache.put(codigoLC, ncmLC);
            }

            if (ncmLC == null) {
                ncmLC = new Ncm();
                ncmLC.setCodigo(codigoLC);
                ncmLC.setTipo(TipoRegistroNcm.SERVICO_LC);
                // incluir returns the new id, which is stored on the object so this service and
                // later cache hits link to it.
                ncmLC.setId(incluir(ncmLC, sessao));
                cache.put(codigoLC, ncmLC);
            }

            Produto servico = ProdutoCommonRN.getInstance().buscarPorId(en.getKey());
            servico.setIdLeiComplementar(ncmLC.getId());
            ProdutoCommonRN.getInstance().alterar(servico, sessao);
        }
    }

    @Override
    public void validarObjeto(int operacao, Ncm objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The duplicate check is skipped for operation 2 and for a null object. When the DAO
        // reports a matching NCM, the write is refused with a user message.
        if (objeto != null && operacao != 2) {
            if (getDao().existeNcm(objeto)) {
            	throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    @Override
    public GridControler<NcmCommonRN> getGrid(Sessao sessao) {
        // The first column has width 0 and false as its last argument, while the others have
        // positive widths and true. Both combo builders repeat this pattern.
        List<ColunaSQL> lstColunas = new ArrayList<>();
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));

        GridControler<NcmCommonRN> controler = new GridControler<>(sessao, this, lstColunas);
        controler.addOrdemDefault(new Ordem(""));
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));

        // The three IBS/CBS columns appear only when the session's branch has IBS/CBS enabled.
        // getColunaGridCustomizavelNCM uses the same check.
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
        	controler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.NCM));
        	controler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.NCM));
        	controler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.NCM));
        }

        return controler;
    }

    @Override
    public GridControler getGridCombo(Sessao sessao) {
        List<ColunaSQL> lstColunas = new ArrayList<>();
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));

        // Unlike getGrid, this passes an extra false to the GridControler constructor and adds no
        // IBS/CBS columns.
        GridControler controler = new GridControler<>(sessao, this, lstColunas, false);
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        controler.addOrdemDefault(new Ordem(""));
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));

        return controler;
    }

    /**
     * A null tipoRegistro adds no type condition. When somenteAtivos is set, the builder adds a
     * second reference and a condition equal to EnumSimNao.NAO's id. getPrompt and
     * buscarListaPorTipoWeb build on this grid, so their results carry the same filters.
     */
    public GridControler getGridCombo(Sessao sessao, TipoRegistroNcm tipoRegistro, boolean somenteAtivos) {
        List<ColunaSQL> lstColunas = new ArrayList<>();
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        lstColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        lstColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));

        GridControler controler = new GridControler<>(sessao, this, lstColunas, false);
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        if (tipoRegistro != null) {
        	controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistro.getId().intValue()));
        }
        if (somenteAtivos) {
            controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        controler.addOrdemDefault(new Ordem(""));
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));

        return controler;
    }

    @Override
    public Long gravar(int operacao, Ncm objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // For operation 2, the NCM's tax classifications and MVA rows are deleted before the
        // record itself goes through super.gravar.
        if (operacao == 2) {
            NcmClassificacaoTributariaRN.getInstance().excluirPorIdNcm(sessao, objeto.getId());
            NcmMVAEstadoCommonRN.getInstance().excluirPorNcm(sessao, objeto.getId());
        }

        Long retorno = super.gravar(operacao, objeto, sessao);

        // After operations 0, 1 or 7, both dependent lists are rewritten. When super.gravar
        // returns null, the object's own id is used instead, so the lists are keyed to that id.
        if (operacao == 0 || operacao == 1 || operacao == 7) {
            if (retorno == null) {
                retorno = objeto.getId();
            }

            updateMvas(sessao, retorno, objeto.getMvasEstado());
            NcmClassificacaoTributariaRN.getInstance().gravarLista(sessao, retorno, objeto.getListaClassificacaoTributariaIbsCbs());
        }

        return retorno;
    }

    /**
     * A null list leaves the existing MVA rows untouched, while an empty list deletes them all.
     * Otherwise the rows are replaced wholesale, delete first and then insert, each stamped with
     * idNcm before inclusion.
     */
    private void updateMvas(Sessao sessao, Long idNcm, List<NcmMVAEstado> mvas) throws UnicoMensagemUsuarioException {
        if (mvas != null) {
            verificaInicioTransacao();
            NcmMVAEstadoCommonRN.getInstance().excluirPorNcm(sessao, idNcm);

            for (NcmMVAEstado ncmMVAET : mvas) {
                ncmMVAET.setIdNcm(idNcm);
                NcmMVAEstadoCommonRN.getInstance().incluir(ncmMVAET, sessao);
            }
        }
    }

    /**
     * Builds the prompt on the filtered combo grid. Pagination follows the boolean value of
     * property 181 for the session's branch.
     */
    public PromptControler<Ncm, NcmCommonRN> getPrompt(Sessao sessao, TipoRegistroNcm tipoRegistro, boolean somenteAtivos) {
        GridControler grid = getGridCombo(sessao, tipoRegistro, somenteAtivos);
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));

        return new PromptControler<>(grid, new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    public static NcmCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NcmCommonRN.class);
    }

    /**
     * A null stream, or a file that yields no lines, returns before any row is changed.
     */
    public void atualizarNcmsAPartirTabelaIbptSC(Sessao sessao, InputStream arquivo) throws UnicoMensagemUsuarioException {
        if (arquivo == null) {
            return;
        }

        List<String> lista = Util.inputStream2List(arquivo, XorStringDecoderB.decode(""));
        if (Util.listNullOrEmpty(lista)) {
            return;
        }

        String cod;
        String excecao;
        TipoRegistroNcm tipo;

        // This runs before the loop: lines found in the file then set a new description on their
        // rows, and the calls after the loop act on what is left.
        getDao().alterarDescricaoNcmsParaNaoDefinido();

        for (String linha : lista) {
            // Fields are read by position: 0 is the code, 1 the exception code, 2 the type id and
            // 3 the description.
            String[] dado = linha.split("");

            // The code is filtered through Util.apenasNumeros, and a line whose filtered code is
            // null or empty is skipped.
            cod = Util.apenasNumeros(dado[0]);
            if (Util.stringNullOrEmpty(cod)) {
                continue;
            }
            excecao = dado[1];
            // When no TipoRegistroNcm matches the parsed id, tipo stays null and the line changes
            // nothing.
            tipo = EnumUtils.getPorId(TipoRegistroNcm.class, Util.string2int(dado[2]));
            String descricao = Util.removerAcentos(dado[3].replace("", ""));

            if (tipo != null) {
                Ncm ncm = getDao().buscarNcm(cod, excecao, tipo);
                // A match on code, exception and type is reactivated with the new description.
                // Otherwise a new active row is included with all four fields.
                if (ncm != null) {
                    ncm.setInativo(false);
                    ncm.setDescricao(descricao);
                    alterar(ncm, sessao);
                } else {
                    ncm = new Ncm();
                    ncm.setInativo(false);
                    ncm.setDescricao(descricao);
                    ncm.setCodigo(cod);
                    ncm.setCodigoExcecao(excecao);
                    ncm.setTipo(tipo);
                    incluir(ncm, sessao);
                }
            }
        }

        // NBS inactivation runs only when the NCM resource version is 1. The NCM inactivation
        // below runs on every import that gets past the early returns.
        if (TipoRecurso.NCM.getVersao() == 1) {
            getDao().inativarNbsNaoDefinidos();
        }
        getDao().inativarNcmsNaoDefinidos();
    }

    /**
     * A non-empty filter is appended as AND ( first column CONTEM filter OR second column CONTEM
     * filter ). This narrows the rows without loosening the type and active conditions. A null or
     * empty filter adds nothing, and limite caps the number of rows read.
     */
    public List<Ncm> buscarListaPorTipoWeb(Sessao sessao, TipoRegistroNcm tipoRegistro, boolean somenteAtivos, String filtro, int limite) {
    	USelect select = getGridCombo(sessao, tipoRegistro, somenteAtivos).getSelect();
    	if (!Util.stringNullOrEmpty(filtro)) {
    		select.add(new Condicao(OperadorLogico.E));
    		select.add(new Condicao(Separador.ABRE_PARENTESIS));
        	select.add(new Condicao("", Operador.CONTEM, filtro));
        	select.add(new Condicao(OperadorLogico.OU));
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filtro));
        	select.add(new Condicao(Separador.FECHA_PARENTESIS));
    	}
		select.setLimit(limite);

		Sql sql;
		List<Ncm> listaRetorno = new ArrayList<>();

		sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			// Each row becomes an Ncm with only id, code, exception code and description set.
			Ncm ncm = new Ncm();
			ncm.setId(sql.getLong(""));
			ncm.setCodigo(sql.getString(""));
			ncm.setCodigoExcecao(sql.getString(XorStringDecoderB.decode("")));
			ncm.setDescricao(sql.getString(XorStringDecoderB.decode("")));
			listaRetorno.add(ncm);
		}
		sql.close();
		return listaRetorno;
    }

	/**
	 * Returns an empty list when IBS/CBS is disabled for the branch. Otherwise it returns three
	 * text columns using the NCM aliases for name, code and CST, each label ending with the NCM
	 * column description.
	 */
	public List<Coluna> getColunaGridCustomizavelNCM(Sessao sessao) {
		List<Coluna> colunas = new ArrayList<>();
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
        	colunas.add(new Coluna(IbsCbsCustomizavel.NCM.getAliasNome(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.NCM.getDescricaoColuna()));
        	colunas.add(new Coluna(IbsCbsCustomizavel.NCM.getAliasCodigo(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.NCM.getDescricaoColuna()));
        	colunas.add(new Coluna(IbsCbsCustomizavel.NCM.getAliasCst(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.NCM.getDescricaoColuna()));
        }
		return colunas;
	}

}
