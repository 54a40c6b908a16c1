/*
 * Holds the business rules for ModeloEtiqueta records on top of AbstractRegraNegocio and
 * ModeloEtiquetaDAO, and is reached through the shared instance. It builds the grid and combo
 * controllers, each filtered by the id of a LayoutEtiqueta. It saves the child ModeloEtiquetaCampo
 * records through ModeloEtiquetaCampoCommonRN only after the parent has been written. Before a
 * delete, it clears any user preference that points at the record. Before a save, validarObjeto
 * scans the three scripts for delimited tokens and rejects malformed or unknown ones with
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.etiqueta.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ModeloEtiquetaCampoCommonRN;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioCommonRN;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaDanfeSimplificada;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.dao.ModeloEtiquetaDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class ModeloEtiquetaRN extends AbstractRegraNegocio<ModeloEtiqueta, ModeloEtiquetaDAO> {

    /**
     * Created eagerly when the class loads; the constructor is still public, so callers that use
     * new get a separate DAO.
     */
    private static final ModeloEtiquetaRN instance = new ModeloEtiquetaRN();

    public static ModeloEtiquetaRN getInstance() {
	return instance;
    }

    public ModeloEtiquetaRN() {
	super(new ModeloEtiquetaDAO());
    }

    /**
     * The combo is built from the DAO's select for the given layout.
     */
    public UnicoComboboxControler getCombo(LayoutEtiqueta layout) {
	return new UnicoComboboxControler(getDao().getSelectCombo(layout));
    }

    public List<ModeloEtiqueta> getListModeloImpressaoWeb(LayoutEtiqueta layout) {
	return getDao().getListModeloImpressaoWeb(layout);

    }

    public List<ModeloEtiqueta> buscarListaLayout(LayoutEtiqueta layout) {
	return getDao().buscarListaLayout(layout);

    }

    /**
     * The grid lists two columns with an extra set of referencias and a layout filter; the first
     * column is passed 0 and false, the second 100 and true.
     */
    public GridControler getGridModeloEtiqueta(Sessao sessao, LayoutEtiqueta layout) {
	List<ColunaSQL> lColunas = new ArrayList<ColunaSQL>();
	lColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
	lColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
	GridControler grid = new GridControler<ModeloEtiqueta>(sessao, this, lColunas);
	grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
	grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
	// The parentheses group the IS_NULL and OU conditions so that the E that follows applies to
	// the whole group; without them, the layout filter would bind only to the second alternative.
	grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
	grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
	grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
	grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""));
	grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
	grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
	// The layout and its id must not be null; intValue() dereferences both.
	grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, layout.getId().intValue()));
	grid.addOrdem(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
	return grid;
    }

    /**
     * This variant has four columns and one referencia, and it filters only by layout id.
     */
    public GridControler getGridDeluxe(Sessao sessao, LayoutEtiqueta layout) {
	List<ColunaSQL> lColunas = new ArrayList<ColunaSQL>();
	lColunas.add(new ColunaSQL("", ""));
	lColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
	lColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 300, true));
	lColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
	GridControler grid = new GridControler<ModeloEtiqueta>(sessao, this, lColunas);
	grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
	grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, layout.getId().intValue()));
	grid.addOrdem(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
	return grid;
    }

    /**
     * This variant keeps the opposite set of rows to getGridModeloEtiqueta: the same kind of
     * column must be non-null and different from the given value, and the layout must match.
     */
    public GridControler getGridModeloEtiquetaScript(Sessao sessao, LayoutEtiqueta layout) {
	List<ColunaSQL> lColunas = new ArrayList<ColunaSQL>();
	lColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
	lColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
	GridControler grid = new GridControler<ModeloEtiqueta>(sessao, this, lColunas);
	grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
	grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
	grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
	grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));
	grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, layout.getId().intValue()));
	grid.addOrdem(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
	return grid;
    }

    /**
     * For opcao 0 or 1, the same values that trigger script validation in validarObjeto, the
     * compiled JRXML is cleared so a stale compiled copy is not kept after the template changes.
     */
    @Override
    public Long gravar(int opcao, ModeloEtiqueta etiqueta, Sessao sessao) throws UnicoMensagemUsuarioException {
	if (opcao == 0 || opcao == 1) {
	    etiqueta.setJrxmlCompilado(null);
	}
	return super.gravar(opcao, etiqueta, sessao);
    }

    @Override
    public Long incluir(ModeloEtiqueta etiqueta, Sessao sessao) throws UnicoMensagemUsuarioException {
	// The transaction check runs first so the parent and all of its fields are written in the same
	// unit of work.
	verificaInicioTransacao();
	// The parent must be inserted first because its generated id is the foreign key for each
	// field.
	Long idModeloEtiqueta = super.incluir(etiqueta, sessao);
	// A null field list means only the parent is stored.
	if (etiqueta.getCampos() != null) {
	    for (ModeloEtiquetaCampo modeloCampo : etiqueta.getCampos()) {
		modeloCampo.setIdEtiqueta(idModeloEtiqueta);
		modeloCampo.setUuid(UUID.randomUUID());
		ModeloEtiquetaCampoCommonRN.getInstance().incluir(modeloCampo, sessao);
	    }
	}
	return idModeloEtiqueta;
    }

    @Override
    public void alterar(ModeloEtiqueta etiqueta, Sessao sessao) throws UnicoMensagemUsuarioException {
	verificaInicioTransacao();
	super.alterar(etiqueta, sessao);
	if (etiqueta.getCampos() != null) {
	    // The stored fields are loaded before any insert, so fields created in the loop below are
	    // not in this list and cannot be deleted by the removal pass.
	    List<ModeloEtiquetaCampo> camposAtualBase = ModeloEtiquetaCampoCommonRN.getInstance().buscarCamposPorModeloEtiqueta(etiqueta.getId());
	    for (ModeloEtiquetaCampo etiquetaCampo : etiqueta.getCampos()) {
		// An id that is null, zero or negative marks a field that was never stored, so it gets the
		// parent id and a fresh UUID and is inserted; any other field is updated.
		if (Util.longNullOuZero(etiquetaCampo.getId()) || etiquetaCampo.getId() < 0) {
		    etiquetaCampo.setIdEtiqueta(etiqueta.getId());
		    etiquetaCampo.setUuid(UUID.randomUUID());
		    ModeloEtiquetaCampoCommonRN.getInstance().incluir(etiquetaCampo, sessao);
		} else {
		    ModeloEtiquetaCampoCommonRN.getInstance().alterar(etiquetaCampo, sessao);
		}
	    }

	    // Stored fields missing from the submitted list are deleted; the match relies on
	    // ModeloEtiquetaCampo.equals. If getCampos() is null, the whole sync is skipped and the
	    // stored fields stay as they are.
	    for (ModeloEtiquetaCampo etiquetaCampo : camposAtualBase) {
		if (!etiqueta.getCampos().contains(etiquetaCampo)) {
		    ModeloEtiquetaCampoCommonRN.getInstance().excluir(etiquetaCampo, sessao);
		}
	    }

	}
    }

    @Override
    public void excluir(ModeloEtiqueta etiqueta, Sessao sessao) throws UnicoMensagemUsuarioException {
	// The persisted preference is cleared before the record is removed.
	PreferenciaUsuarioCommonRN.getInstance().apagarIdUltimoModeloEtiquetaProduto(etiqueta.getId());

	// The session's cached preference is cleared as well, so the current user does not keep the
	// deleted id in memory; each link in the chain is null-checked.
	if (sessao != null && sessao.getUsuario() != null && sessao.getUsuario().getPreferenciaUsuario() != null) {
	    Long idUltimoModeloEtiquetaProduto = sessao.getUsuario().getPreferenciaUsuario().getIdUltimoModeloEtiquetaProduto();
	    if (idUltimoModeloEtiquetaProduto != null && idUltimoModeloEtiquetaProduto.equals(etiqueta.getId())) {
		sessao.getUsuario().getPreferenciaUsuario().setIdUltimoModeloEtiquetaProduto(null);
	    }

	}

	super.excluir(etiqueta, sessao);
    }

    /**
     * Fields are loaded only when montaListaCampo is true and the record exists; otherwise
     * getCampos() is left as buscarPorId returned it.
     */
    public ModeloEtiqueta buscarPorId(Long idModeloEtiqueta, boolean montaListaCampo) {
	ModeloEtiqueta etiquetaModelo = buscarPorId(idModeloEtiqueta);
	if (montaListaCampo && etiquetaModelo != null) {
	    etiquetaModelo.setCampos(ModeloEtiquetaCampoCommonRN.getInstance().buscarCamposPorModeloEtiqueta(idModeloEtiqueta));
	}
	return etiquetaModelo;
    }

    @Override
    public void validarObjeto(int opcao, ModeloEtiqueta entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
	// For layouts other than PRODUTO and DANFE_SIMPLIFICADA, getModel returns null; validarScript
	// consults the model only for tokens whose kind character is a digit.
	ModeloEtiquetaModel condicionais = getModel(entidade);
	if (opcao == 0 || opcao == 1) {
	    validarScript(entidade.getScriptInicializacao(), condicionais, XorStringDecoderB.decryptWithFixedKey(""));
	    validarScript(entidade.getScriptEtiqueta(), condicionais, XorStringDecoderB.decryptWithFixedKey(""));
	    validarScript(entidade.getScriptFinalizacao(), condicionais, XorStringDecoderB.decryptWithFixedKey(""));
	}
    }

    private ModeloEtiquetaModel getModel(ModeloEtiqueta entidade) {
	if (entidade.getTipoLayout() == LayoutEtiqueta.PRODUTO) {
	    return new ModeloEtiquetaProduto();
	} else if (entidade.getTipoLayout() == LayoutEtiqueta.DANFE_SIMPLIFICADA) {
	    return new ModeloEtiquetaDanfeSimplificada();
	}
	return null;
    }

    private void validarScript(String script, ModeloEtiquetaModel modelo, String tipoScript) throws UnicoMensagemUsuarioException {

	if (Util.stringNullOrEmpty(script)) {
	    return;
	}

	// Only CRLF separates lines; a script that uses bare LF is scanned as a single line.
	String[] linhas = script.split("\r\n");

	int linhaAtual = 1;
	for (String linha : linhas) {
	    String trechoLinha = linha;
	    int posicaoInicial;
	    // The loop repeats while the current remainder of the line still contains a start
	    // delimiter; each pass removes one token.
	    while ((posicaoInicial = Util.stringIndexOf(linha, XorStringDecoderB.decryptWithFixedKey(""))) != -1) {

		int posicaoFinal;
		if ((posicaoFinal = Util.stringIndexOf(trechoLinha, XorStringDecoderB.decryptWithFixedKey(""))) == -1) {
		    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + tipoScript + XorStringDecoderB.decryptWithFixedKey("") + linhaAtual + XorStringDecoderB.decryptWithFixedKey(""));
		}
		// The token runs from the start delimiter up to two characters past the end delimiter's
		// index, so both delimiters are taken as two characters long.
		String trechoCorreto = trechoLinha.substring(posicaoInicial, posicaoFinal + 2);

		if (temEspacoEmBranco(trechoCorreto)) {
		    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + tipoScript + XorStringDecoderB.decryptWithFixedKey("") + linhaAtual + XorStringDecoderB.decryptWithFixedKey("") + trechoCorreto
			    + XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The character right after the two-character opening delimiter decides the token kind: a
		// digit, H, or anything else, which is rejected.
		char inicio = trechoCorreto.charAt(2);

		if (Character.isDigit(inicio)) {
		    // Inside a digit token, the field name ends at an inner separator if one is found, or
		    // else just before the closing delimiter. For a 10-character token with no separator,
		    // pos is 8, so the name is substring(3, 8).
		    int pos = trechoCorreto.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
		    if (pos == -1) {
			pos = trechoCorreto.length() - 2;
		    }
		    String conteudo = trechoCorreto.substring(3, pos);
		    if (!modelo.existeCampoScript(conteudo)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + tipoScript + XorStringDecoderB.decryptWithFixedKey("") + linhaAtual + XorStringDecoderB.decryptWithFixedKey("") + conteudo + XorStringDecoderB.decryptWithFixedKey(""));
		    }
		}
		else if (inicio == 'H') {

		    // An H token must hold a number between the kind character and the closing delimiter;
		    // a value of 0 is rejected.
		    int valor = Util.string2int(trechoCorreto.substring(3, trechoCorreto.length() - 2));
		    if (valor == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + tipoScript + XorStringDecoderB.decryptWithFixedKey("") + linhaAtual + XorStringDecoderB.decryptWithFixedKey(""));
		    }

		}
		else {
		    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + tipoScript + XorStringDecoderB.decryptWithFixedKey("") + linhaAtual + XorStringDecoderB.decryptWithFixedKey("") + inicio + XorStringDecoderB.decryptWithFixedKey(""));
		}

		linhaAtual++;
		// The rest of the line after the closing delimiter becomes the new text to scan, so the
		// next pass looks for the next token.
		linha = trechoLinha.substring(posicaoFinal + 2);
		trechoLinha = linha;
	    }

	}
    }

    /**
     * Starts at index 1, so the first character is never checked; only the plain space character
     * counts, not tabs or other whitespace.
     */
    private boolean temEspacoEmBranco(String trechoCorreto) {
	for (int i = 1; i < trechoCorreto.length(); i++) {
	    char caractere = trechoCorreto.charAt(i);
	    if (caractere == ' ') {
		return true;
	    }
	}
	return false;
    }

}
