/*
 * Manages the daily Z-reduction records of a fiscal printer (ReducaoZ), identified by serial
 * number, date and CRZ counter. Lookups go straight to ReducaoZCommonDAO. incluir assigns or
 * checks a UUID, computes the record hash and saves through the superclass. If the object carries
 * no totalizers, it then builds them with getTotalizadoresList/addTotalizador and saves each
 * through TotalizadorReducaoZCommonRN. excluir deletes the dependent totalizers and any
 * EnvioBlocoX before the record itself, and a per-table counter in HashInclusaoExclusao moves up
 * and down with inserts and deletes. The corrigeGT methods walk a CRZ range in either direction,
 * rewrite the GT and COO chain and save each changed record through alterar.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ReducaoZCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.TotalizadorReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

/**
 * Used mostly as a shared singleton, but the public constructors still allow separate instances,
 * including one built on a given DAO.
 */
public class ReducaoZCommonRN extends AbstractRegraNegocio<ReducaoZ, ReducaoZCommonDAO> {

	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static final ReducaoZCommonRN instance = new ReducaoZCommonRN();

	public static ReducaoZCommonRN getInstance() {
		return instance;
	}

	public ReducaoZCommonRN() {
		super(new ReducaoZCommonDAO());

	}
	
	public ReducaoZCommonRN(ReducaoZCommonDAO dao) {
		super(dao);
	}

	/**
	 * This and the following lookups add no logic of their own and return whatever the DAO
	 * returns.
	 */
	public List<ReducaoZ> buscarReducaoZParaSef(LocalDate dtaIni, LocalDate dtaFin, String serie) {
		return getDao().buscarReducaoZParaSef(dtaIni, dtaFin, serie);

	}

	public List<Map<String, Object>> buscarReducoesZFaltantesAD(LocalDate inicial, LocalDate fim, String serie) {
		return getDao().buscarReducoesZFaltantesAD(inicial, fim, serie);
	}

	public HashMap<LocalDate, String> buscarReducoesZFaltantes(LocalDate inicial, LocalDate fim, String serie) {
		return getDao().buscarReducoesZFaltantes(inicial, fim, serie);
	}

	public ReducaoZ buscarReducaoZ(LocalDate data, String serie) {
		return getDao().buscarReducaoZ(data, serie);
	}
	
	public ReducaoZ buscarPorUUID(String numeroSerieECF, UUID uuid) {
		return getDao().buscarPorUUID(numeroSerieECF, uuid);
	}

	/**
	 * Adds the ten fixed ICMS/ISS amounts, then for each index 1 to 9 adds BigDecimal properties
	 * read by name through BeanUtil.get. If any getter or reflective read yields null,
	 * BigDecimal.add throws NullPointerException.
	 */
	public BigDecimal calculaVendaBruta(ReducaoZ documento) {
		BigDecimal retorno = documento.getIcmsDescontos().add(documento.getIcmsCancelado()).add(documento.getIcmsSubstituicaoTributaria()).add(documento.getIcmsIsento()).add(documento.getIcmsNaoTributado())
				.add(documento.getIssDescontos()).add(documento.getIssCancelado()).add(documento.getIssSubstituicaoTributaria()).add(documento.getIssIsento()).add(documento.getIssNaoTributado());
		for (int i = 1; i <= 9; i++) {
			retorno = retorno.add((BigDecimal) BeanUtil.get(documento, XorStringDecoderB.decryptWithFixedKey("") + i));
			retorno = retorno.add((BigDecimal) BeanUtil.get(documento, XorStringDecoderB.decryptWithFixedKey("") + i));
		}

		return retorno;

	}

	/**
	 * compareTo ignores scale, so a stored 10.0 and a computed 10.00 count as consistent, whereas
	 * equals would reject them.
	 */
	public boolean isValorConsistente(ReducaoZ documento) {
		boolean retorno = false;
		if (documento.getVendaBruta().compareTo(calculaVendaBruta(documento)) == 0) {
			retorno = true;
		}
		return retorno;
	}

	@Override
	public void validarObjeto(int tipoAcao, ReducaoZ reducaoZ, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Only action codes 0 and 1 are checked; any other tipoAcao passes without a duplicate
		// lookup. A match on date, serial and CRZ is a duplicate when the incoming record has a
		// null or zero id. For an existing record, the match counts only if it has a different id,
		// so re-saving the same record is allowed.
		if (tipoAcao == 0 || tipoAcao == 1) {
			ReducaoZ duplicado = buscarReducaoZ(reducaoZ.getData(), reducaoZ.getNumeroSerie(), reducaoZ.getCrz());

			boolean registroDuplicado = false;
			if (duplicado != null) {
				if (Util.longNullOuZero(reducaoZ.getId())) {
					registroDuplicado = true;
				} else if (!duplicado.getId().equals(reducaoZ.getId())) {
					registroDuplicado = true;
				}
			}

			if (registroDuplicado) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
	}

	@Override
	public GridControler<ReducaoZCommonRN> getGrid(Sessao sessao) {
		List<ColunaSQL> retornoGrid = new ArrayList<>();
		// The first column is built with size 0 and a false flag, unlike every other column here.
		retornoGrid.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		retornoGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), "", 5, true));
		retornoGrid.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		retornoGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		retornoGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		retornoGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		ColunaSQL totalizadora = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true);
		// Marks this column so the grid totals its values.
		totalizadora.setTotalizar(true);
		retornoGrid.add(totalizadora);
		// Computed column: one expression minus four others, built with Formula.menos and totalled
		// like the previous column.
		ColunaSQL coluna = new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey("")).menos(XorStringDecoderB.decryptWithFixedKey("")).menos(XorStringDecoderB.decryptWithFixedKey("")).menos(XorStringDecoderB.decryptWithFixedKey("")).menos(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
		coluna.setTamanho(10);
		coluna.setVisivel(true);
		coluna.setTotalizar(true);
		coluna.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
		retornoGrid.add(coluna);
		retornoGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4, true));
		retornoGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4, true));
		GridControler<ReducaoZCommonRN> retorno = new GridControler<ReducaoZCommonRN>(sessao, this, retornoGrid);
		// Restricts the listing to rows equal to the code of the session's current branch.
		retorno.setCondicaoDefault(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
		retorno.addReferenciaDefault(new Referencia("", ""));
		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		return retorno;
	}

	@Override
	public Long incluir(ReducaoZ objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Runs before gerarHash, so a UUID assigned here is already on the object when the hash is
		// computed. A UUID already used for the same serial aborts the insert before anything is
		// written.
		verificarUUidDuplicado(objeto);
		verificaInicioTransacao();
		gerarHash(objeto, true);
		// Totalizers are created only after this insert, because incluirTotalizadores copies
		// reducaoZ.getId() into each one.
		Long retorno = super.incluir(objeto, sessao);
		// Totalizers are derived only when the object arrives without any; a caller that supplies
		// its own list gets none inserted here.
		if (Util.collectionNullOrEmpty(objeto.getTotalizadores())) {
			incluirTotalizadores(objeto, sessao);
		}

		// Counterpart of the decrement in excluir, so this per-table counter follows the number of
		// inserted rows.
		HashInclusaoExclusao.incrementaHashRegistros(getTabela());
		return retorno;
	}

	@Override
	public void alterar(ReducaoZ objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Passes false, so the hash is recomputed only when HashPafEcf still accepts the stored
		// one.
		gerarHash(objeto, false);
		super.alterar(objeto, sessao);
	}

	@Override
	public void excluir(ReducaoZ objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Dependents go first, totalizers and then the linked EnvioBlocoX (if any), so the
		// reduction row is removed last.
		verificaInicioTransacao();
		List<TotalizadorReducaoZ> totalizadoresList = TotalizadorReducaoZCommonRN.getInstance().buscarListaPorReducao(objeto.getId());
		for (TotalizadorReducaoZ totalizadorReducaoZ : totalizadoresList) {
			TotalizadorReducaoZCommonRN.getInstance().excluir(totalizadorReducaoZ, sessao);
		}
		EnvioBlocoX envioBlocoX = EnvioBlocoXRN.getInstance().buscarPorReducaoZ(objeto.getId());

		if (envioBlocoX != null) {
			EnvioBlocoXRN.getInstance().excluir(envioBlocoX, sessao);
		}
		super.excluir(objeto, sessao);
		HashInclusaoExclusao.decrementaHashRegistros(getTabela());
	}

	/**
	 * Used only by incluir, after the insert, to persist the derived totalizers with the new
	 * record id.
	 */
	private void incluirTotalizadores(ReducaoZ reducaoZ, Sessao sessao) throws UnicoMensagemUsuarioException {
		for (TotalizadorReducaoZ totalizador : getTotalizadoresList(reducaoZ)) {
			totalizador.setIdReducaoz(reducaoZ.getId());
			TotalizadorReducaoZCommonRN.getInstance().incluir(totalizador, sessao);
		}
	}

	/**
	 * Builds the totalizer rows a reduction implies without saving them. For each index 1 to 9,
	 * two independent checks read a pair of BigDecimal properties and an index string by
	 * reflection, and each positive amount adds one row. The code string combines the index,
	 * padded to 2 by Util.zeroEsquerda, with the other amount times Util.CEM. That product is
	 * rounded to an integer with ROUND_HALF_DOWN (1250.5 becomes 1250, 1250.6 becomes 1251) and
	 * padded to 4.
	 */
	public List<TotalizadorReducaoZ> getTotalizadoresList(ReducaoZ reducaoZ) {
		ArrayList<TotalizadorReducaoZ> totalizadores = new ArrayList<TotalizadorReducaoZ>();
		String temp = "";
		BigDecimal aliq = null;
		String tipo = "";
		for (int i = 1; i <= 9; i++) {

			aliq = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decryptWithFixedKey("") + i);

			if (aliq != null && aliq.compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal valor = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decryptWithFixedKey("") + i);
				temp = (String) BeanUtil.get(reducaoZ, XorStringDecoderB.decryptWithFixedKey("") + i + XorStringDecoderB.decryptWithFixedKey(""));
				// An empty index string falls back to the loop counter, so slot 3 uses "3".
				if (Util.stringNullOrEmpty(temp)) {
					temp = String.valueOf(i);
				}
				// Here the amount stored on the row is aliq and the code is built from valor; the
				// second block below does the reverse.
				tipo = Util.zeroEsquerda(temp, 2) + XorStringDecoderB.decryptWithFixedKey("") + Util.zeroEsquerda(valor.multiply(Util.CEM).setScale(0, BigDecimal.ROUND_HALF_DOWN).toString(), 4);

				addTotalizador(totalizadores, reducaoZ, tipo, temp, aliq);
			}

			BigDecimal valor = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decryptWithFixedKey("") + i);
			if (valor != null && valor.compareTo(BigDecimal.ZERO) > 0) {
				aliq = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decryptWithFixedKey("") + i);
				temp = (String) BeanUtil.get(reducaoZ, XorStringDecoderB.decryptWithFixedKey("") + i + XorStringDecoderB.decryptWithFixedKey(""));
				if (Util.stringNullOrEmpty(temp)) {
					temp = String.valueOf(i);
				}
				tipo = Util.zeroEsquerda(temp, 2) + "" + Util.zeroEsquerda(aliq.multiply(Util.CEM).setScale(0, BigDecimal.ROUND_HALF_DOWN).toString(), 4);
				addTotalizador(totalizadores, reducaoZ, tipo, temp, valor);
			}

		}

		// Fixed totalizers follow. The tax-status ones carry the ECF index from the record, while
		// non-fiscal, discount, surcharge and cancellation totals use an empty index. Zero or
		// absent amounts are dropped by addTotalizador.
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), reducaoZ.getIcmsSubstEcfIndex(), reducaoZ.getIcmsSubstituicaoTributaria());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), reducaoZ.getIcmsIsentoEcfIndex(), reducaoZ.getIcmsIsento());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), reducaoZ.getIcmsNaoTributadoEcfIndex(), reducaoZ.getIcmsNaoTributado());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), reducaoZ.getIssSubstEcfIndex(), reducaoZ.getIssSubstituicaoTributaria());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), reducaoZ.getIssIsentoEcfIndex(), reducaoZ.getIssIsento());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), reducaoZ.getIssNaoTributadoEcfIndex(), reducaoZ.getIssNaoTributado());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), "", reducaoZ.getTotalNaoFiscal());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), "", reducaoZ.getIcmsDescontos());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), "", reducaoZ.getIssDescontos());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), "", reducaoZ.getIcmsAcrescimos());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), "", reducaoZ.getIssAcrescimos());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), "", reducaoZ.getIcmsCancelado());
		addTotalizador(totalizadores, reducaoZ, XorStringDecoderB.decryptWithFixedKey(""), "", reducaoZ.getIssCancelado());
		return totalizadores;
	}

	/**
	 * Recomputes the expected totalizers and inserts only those whose codigoTotalizador is not yet
	 * stored for this reduction, so it can repair a partial set without creating duplicates. It
	 * does nothing when the id matches no reduction.
	 */
	public void incluirTotalizadoresFaltante(Long id, Sessao sessao) throws UnicoMensagemUsuarioException {
		ReducaoZ reducaoZ = buscarPorId(id);

		if (reducaoZ != null) {
			List<TotalizadorReducaoZ> totalizadoresDB = TotalizadorReducaoZCommonRN.getInstance().buscarListaPorReducao(id);
			Map<String, TotalizadorReducaoZ> totalizadorReducaoZMap = new HashMap<>(totalizadoresDB.size());
			for (TotalizadorReducaoZ totalizadorReducao : totalizadoresDB) {
				// Keyed by code only; if the database holds two rows with the same code, the later
				// one replaces the earlier in the map, which still marks that code as present.
				totalizadorReducaoZMap.put(totalizadorReducao.getCodigoTotalizador(), totalizadorReducao);
			}
			for (TotalizadorReducaoZ totalizador : getTotalizadoresList(reducaoZ)) {
				if (!totalizadorReducaoZMap.containsKey(totalizador.getCodigoTotalizador())) {
					totalizador.setIdReducaoz(id);
					TotalizadorReducaoZCommonRN.getInstance().incluir(totalizador, sessao);
				}
			}
		}

	}

	/**
	 * Keeps only strictly positive values, so null, zero and negative amounts produce no row. Each
	 * row copies the identifying data of its reduction (id, date, serial, model, brand, CRZ,
	 * hash2) so it can be matched back.
	 */
	private void addTotalizador(List<TotalizadorReducaoZ> lista, ReducaoZ reducaoZ, String codigo, String indice, BigDecimal valor) {
		if (valor != null && valor.compareTo(BigDecimal.ZERO) > 0) {
			TotalizadorReducaoZ totalizador = new TotalizadorReducaoZ();
			totalizador.setIdReducaoz(reducaoZ.getId());
			totalizador.setData(reducaoZ.getData());
			totalizador.setNumeroSerie(reducaoZ.getNumeroSerie());
			totalizador.setEcfModelo(reducaoZ.getEcfModelo());
			totalizador.setEcfMarca(reducaoZ.getEcfMarca());
			totalizador.setProprietario(reducaoZ.getProprietario());
			totalizador.setLetraIndicativaMf(reducaoZ.getLetraIndicativaMF());
			totalizador.setCrz(reducaoZ.getCrz());
			totalizador.setHash2(reducaoZ.getHash2());
			totalizador.setCodigoTotalizador(codigo);
			totalizador.setIndice(indice);
			totalizador.setValorAcumulado(valor);
			totalizador.setReplicacao(3);
			lista.add(totalizador);
		}
	}

	private void verificarUUidDuplicado(ReducaoZ objeto) throws UnicoMensagemUsuarioException {
		// A missing UUID is generated here. The caller's object is modified even if the duplicate
		// check then throws.
		if (objeto.getUuid() == null) {
			objeto.setUuid(UUID.randomUUID());
		}

		// Uniqueness is per serial number, so the same UUID under another serial is not rejected.
		ReducaoZ duplicado = buscarPorUUID(objeto.getNumeroSerie(), objeto.getUuid());
		if (duplicado != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(objeto.getNumeroSerie()).append(XorStringDecoderB.decryptWithFixedKey("")).append(objeto.getUuid()).toString());
		}
	}

	private void gerarHash(ReducaoZ objeto, boolean novo) {
		// New records are always hashed. An existing record whose stored hash HashPafEcf rejects
		// keeps that hash unchanged after the edit.
		if (novo || HashPafEcf.getInstance().isHashValido(getTabela(), objeto.getId())) {
			objeto.setHash(HashPafEcf.getInstance().gerarHash(objeto, getTabela()));
		}
	}

	public ReducaoZ buscarReducaoZ(LocalDate data, String numeroSerieECF, int crz) {
		return getDao().buscarReducaoZ(data, numeroSerieECF, crz);
	}

	public ReducaoZ buscarReducaoZ(String serie, int crz) {
		return getDao().buscarReducaoZ(serie, crz);
	}
	
	/**
	 * The previous and next lookups are by serial and CRZ; the correction methods below use the
	 * ReducaoZRN versions of these.
	 */
	public ReducaoZ buscarReducaoZAnterior(String serie, int crz) {
		return getDao().buscarReducaoZAnterior(serie, crz);
	}
	
	public ReducaoZ buscarReducaoZPosterior(String serie, int crz) {
		return getDao().buscarReducaoZPosterior(serie, crz);
	}
	
    /**
     * Overload without progress reporting; atualizaProgresso ignores the null listener.
     */
    public void corrigeGTCrzCrescente(Sessao sessao, int crzInicial, int crzFinal, String numeroSerie, BigDecimal gtInicial) throws UnicoMensagemUsuarioException {
    	corrigeGTCrzCrescente(sessao, crzInicial, crzFinal, numeroSerie, gtInicial, null);
    }
    
    /**
     * Walks CRZs upward, chaining each record's GT from the previous one. Example: gtInicial 1000
     * and a first record with vendaBruta 200 give GT 1000 to 1200. If the next CRZ has vendaBruta
     * 50 and its predecessor is found with GT final 1200, it gets GT 1200 to 1250, and its COO
     * initial becomes the predecessor's COO final plus 1.
     */
    public void corrigeGTCrzCrescente(Sessao sessao, int crzInicial, int crzFinal, String numeroSerie, BigDecimal gtInicial, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
		ReducaoZ reducaoZ;
		BigDecimal gtFinalAnterior = gtInicial;
		// Range 5 to 8 gives total 4; contador starts at 1 and rises after each report, so
		// progress reads 1 of 4 through 4 of 4.
		int total = (crzFinal - crzInicial) + 1;
		int contador = 1;
		for (int i = crzInicial; i <= crzFinal; i++) {
			boolean alterar = false;
			boolean correcaoHashGt = false;
			atualizaProgresso(XorStringDecoderB.decryptWithFixedKey("") + i + XorStringDecoderB.decryptWithFixedKey("") + contador + "" + total + XorStringDecoderB.decryptWithFixedKey(""), progresso, contador, total);
			// The result is dereferenced without a null check, unlike the descending version.
			reducaoZ = buscarReducaoZ(numeroSerie, i);
			contador++;
			// Only records with a non-empty ECF version that are not imported, and whose stored GT
			// initial already equals the chained value, are marked. Such records keep their GT,
			// and only an off-sequence COO initial is corrected.
			if (!Util.stringNullOrEmpty(reducaoZ.getVersaoAtualSistemaEcf()) && !reducaoZ.isRegistroImportado()) {
				if (reducaoZ.getGtInicial().compareTo(gtFinalAnterior) == 0) {
					correcaoHashGt = true;
				}
			}

			if (i > crzInicial) {
				ReducaoZ reducaoAnterior = ReducaoZRN.getInstance().buscarReducaoZAnterior(reducaoZ.getNumeroSerie(), reducaoZ.getCrz());
				// Nothing changes unless the predecessor is exactly CRZ minus 1; with a gap the
				// record is left as stored.
				if (reducaoAnterior != null && (reducaoZ.getCrz() - 1) == reducaoAnterior.getCrz()) {
					if (correcaoHashGt && reducaoZ.getCooInicial().compareTo(reducaoAnterior.getCooFinal() + 1) != 0) {
						reducaoZ.setCooInicial(reducaoAnterior.getCooFinal() + 1);
						alterar = true;
					} else {
						reducaoZ.setCooInicial(reducaoAnterior.getCooFinal() + 1);
						reducaoZ.setGtInicial(reducaoAnterior.getGtFinal());
						reducaoZ.setGtFinal(reducaoAnterior.getGtFinal().add(reducaoZ.getVendaBruta()));
						alterar = true;
					}
				}
			} else {
				if (!correcaoHashGt) {
					reducaoZ.setGtInicial(gtInicial);
					reducaoZ.setGtFinal(gtInicial.add(reducaoZ.getVendaBruta()));
					alterar = true;
				}
			}

			// Carries the record's GT final, recomputed or as stored, into the next iteration's
			// comparison at the GT check.
			gtFinalAnterior = reducaoZ.getGtFinal();

			if (alterar) {
				// Goes through the overridden alterar, so the hash is regenerated under
				// gerarHash's rules for each changed record.
				alterar(reducaoZ, sessao);
			}
		}
	}
    
    public void corrigeGTCrzDecrescente(Sessao sessao, int crzInicial, int crzFinal, String numeroSerie, BigDecimal gtInicial) throws UnicoMensagemUsuarioException {
    	corrigeGTCrzDecrescente(sessao, crzInicial, crzFinal, numeroSerie, gtInicial, null);
    }
    
	/**
	 * Walks CRZs downward, treating gtInicial as the GT final of crzFinal and deriving each
	 * earlier GT from its successor. Example: gtInicial 5000 and vendaBruta 300 at crzFinal give
	 * GT 4700 to 5000. If the CRZ below has vendaBruta 100 and its successor's stored GT initial
	 * reads 4700, it gets GT 4600 to 4700.
	 */
	public void corrigeGTCrzDecrescente(Sessao sessao, int crzInicial, int crzFinal, String numeroSerie, BigDecimal gtInicial, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
		ReducaoZ reducaoZ, reducaoPosterior, reducaoAnterior;
		BigDecimal gtInicialAnterior = gtInicial;
		int total = (crzFinal - crzInicial) + 1;
		int contador = 1;
		for (int i = crzFinal; i >= crzInicial; i--) {
			atualizaProgresso(XorStringDecoderB.decryptWithFixedKey("") + i + XorStringDecoderB.decryptWithFixedKey("") + contador + "" + total + XorStringDecoderB.decryptWithFixedKey(""), progresso, contador, total);
			boolean alterar = false;
			boolean correcaoHashGt = false;
			contador++;
			reducaoZ = buscarReducaoZ(numeroSerie, i);
			// Aborts the walk, but records handled in earlier iterations have already been passed
			// to alterar.
			if (reducaoZ == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(i).append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroSerie).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
			}

			if (!Util.stringNullOrEmpty(reducaoZ.getVersaoAtualSistemaEcf()) && !reducaoZ.isRegistroImportado()) {
				// For the first record the comparison is with the gtInicial argument, and
				// afterwards with the previous iteration's GT initial.
				if (reducaoZ.getGtFinal().compareTo(gtInicialAnterior) == 0) {
					correcaoHashGt = true;
				}
			}

			if (i < crzFinal) {
				reducaoPosterior = ReducaoZRN.getInstance().buscarReducaoZPosterior(reducaoZ.getNumeroSerie(), reducaoZ.getCrz());
				reducaoAnterior = ReducaoZRN.getInstance().buscarReducaoZAnterior(reducaoZ.getNumeroSerie(), reducaoZ.getCrz());
				if (reducaoPosterior != null) {
					// The record is saved whenever its successor is contiguous, even if the values
					// end up unchanged; COO initial is set only when a predecessor exists.
					if ((reducaoZ.getCrz() + 1) == reducaoPosterior.getCrz()) {
						if (correcaoHashGt && reducaoAnterior != null && reducaoZ.getCooInicial().compareTo(reducaoAnterior.getCooFinal() + 1) != 0) {
							reducaoZ.setCooInicial(reducaoAnterior.getCooFinal() + 1);
						} else {
							if (reducaoAnterior != null) {
								reducaoZ.setCooInicial(reducaoAnterior.getCooFinal() + 1);
							}
							reducaoZ.setGtInicial(reducaoPosterior.getGtInicial().subtract(reducaoZ.getVendaBruta()));
							reducaoZ.setGtFinal(reducaoPosterior.getGtInicial());
						}
						alterar = true;
					}
				}
			} else {
				if (!correcaoHashGt) {
					reducaoZ.setGtInicial(gtInicial.subtract(reducaoZ.getVendaBruta()));
					reducaoZ.setGtFinal(gtInicial);
					alterar = true;
				}

			}

			// Saved for the next lower CRZ, whose GT final must equal this GT initial to be
			// treated as already correct.
			gtInicialAnterior = reducaoZ.getGtInicial();

			if (alterar) {
				alterar(reducaoZ, sessao);
			}
		}
	}
	
	/**
	 * Sets the bar to determinate mode and reports contador of tamanho with the given title on
	 * every call; a null listener makes it a no-op.
	 */
	private void atualizaProgresso(String titulo, ListenerProgresso progresso, int contador, int tamanho) {
		if (progresso != null) {
			progresso.setProgressoIndeterminado(false);
			progresso.setProgressoMaximo(tamanho);
			progresso.setProgresso(contador);
			progresso.atualizaTitulo(titulo);
		}
	}

}
