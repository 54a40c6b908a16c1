/*
 * Business rules for fiscal notes (NotaFiscal), layered on AbstractRegraNegocio with a
 * NotaFiscalCommonDAO for persistence. Saving runs through gravar, then incluir or alterar. Those
 * stamp the PAF fields and hash before the row is written, and afterwards store the note's XML
 * through DocumentoFiscalXmlRN. Deletion first clears every dependent record through
 * excluirFilhosNotaFiscal and only then removes the note. The class also builds grid and prompt
 * queries, repairs entry notes by spreading note-level tax totals over their items, and adds up
 * card fees for a sale; callers reach the pooled instance through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.DataValorCompraCliente;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EventoDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRetornoDataValorCompraCliente;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartaoTaxa;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraAdmCartaoTaxa;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.conhecimento.regranegocio.ConhecimentoEntradaNotaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalXmlRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraAdmCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

/**
 * The rawtypes and unchecked warnings come from the raw GridControler and PromptControler built in
 * the grid and prompt methods below.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NotaFiscalCommonRN extends AbstractRegraNegocio<NotaFiscal, NotaFiscalCommonDAO> {
	// Shared empty value, used as a column name, a map key, a condition value and a comparison
	// target for the series and document type.
	private static final String EMPTY = "";

	// Builds its own DAO; the other constructor takes a DAO from the caller instead.
	public NotaFiscalCommonRN() {
		super(new NotaFiscalCommonDAO());
	}

	public NotaFiscalCommonRN(NotaFiscalCommonDAO daoInstance) {
		super(daoInstance);
	}

	// Prepares transport-knowledge notes before the generic save; every other document type goes
	// straight to the base gravar unchanged.
	@Override
	public Long gravar(int modo, NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.equals(nota.getTipoDocumento())) {
			// The check only applies when the FINANCEIRO_CONHECIMENTO_ENTRADA feature is licensed.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA)) {
				// A knowledge note with a non-zero service total is refused while filial property
				// 322 is empty or zero, because that property becomes the note's document type a
				// few lines below.
				if (Util.longNullOuZero(
						PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 322))
						&& !Util.bigDecimalNullOrZero(nota.getTotalServicos())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
			
			// The company name comes from the linked entity. A legal person with a filled razão
			// social uses it, and everyone else uses nome. If the entity is not found, the note
			// keeps whatever name it had.
			Entidade entidade;
			if (((entidade = EntidadeCommonRN.getInstance().buscarPorId(nota.getIdEntidade())) != null)) {
				if (entidade.getTipoPessoa() == TipoPessoa.JURIDICA && !Util.stringNullOrEmpty(entidade.getRazaoSocial())) {
					nota.setRazaoSocial(entidade.getRazaoSocial());
				} else {
					nota.setRazaoSocial(entidade.getNome());
				}
				
			}
			// For this document type the note total always equals the service total, overwriting
			// any value the caller set.
			nota.setValorTotalNota(nota.getTotalServicos());
			nota.setIdTipoDocumento(PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 322));
			// Only when modo is 0 is the note bound to the session's filial; other modes keep the
			// stored filial.
			if (modo == 0) {
				nota.setIdFilial(sessao.getFilial().getId());
			}
		}
		return super.gravar(modo, nota, sessao);
	}

	// Order matters here. The PAF fields and hash are set with inclusao true, so a new hash is
	// always generated. The table's record counter is incremented before the insert. The XML is
	// stored only after the base insert returns.
	@Override
	public Long incluir(NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException {
		nota.setAlterado(true);
		setValoresRequisitoPaf(nota, sessao, true);
		HashInclusaoExclusao.incrementaHashRegistros(getTabela());
		
		Long id = super.incluir(nota, sessao);
		
		gravarDocumentoFiscalXml(nota, sessao);

		return id;
	}

	// Same as incluir but with inclusao false, so the hash is regenerated only if the stored one
	// is still valid. The table counter is not touched on update.
	@Override
	public void alterar(NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException {
		nota.setAlterado(true);
		setValoresRequisitoPaf(nota, sessao, false);
		super.alterar(nota, sessao);
		
		gravarDocumentoFiscalXml(nota, sessao);
	}

	// Picks the event, origin and XML to archive from the note's state. The branches are tested in
	// order: knowledge note, denied, authorized NFe, authorized NFSe, cancelled, then entry note
	// with original XML, and the first match wins. By default the origin is NFE and the event date
	// is the emission date.
	private void gravarDocumentoFiscalXml(NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException {
		// se não houver evento ou arquivo, o xml do documento não é gravado
		EventoDocumentoFiscal evento = null;
		StatusNotaFiscal status = nota.getStatus();
		byte[] xml = null;
		TipoOrigemDocumentoFiscal origem = TipoOrigemDocumentoFiscal.NFE;
		String chaveNfe = nota.getChaveNfe();
		LocalDateTime dataEvento = nota.getDataHoraEmissao();

		// A knowledge note is checked before status, so it is always archived as an imported
		// CTE_ENTRADA with its authorized XML, whatever its status.
		if (nota.isConhecimentoTransporte()) {
			origem = TipoOrigemDocumentoFiscal.CTE_ENTRADA;
			evento = EventoDocumentoFiscal.IMPORTACAO;
			xml = nota.getArquivoXmlAutorizada();
			
		} else if (StatusNotaFiscal.NFE_NEGADA.equals(status)) {
			evento = EventoDocumentoFiscal.DENEGACAO;
			xml = nota.getArquivoXmlDenegada();
			
		} else if (StatusNotaFiscal.NFE_AUTORIZADA.equals(status)) {
			evento = EventoDocumentoFiscal.AUTORIZACAO;
			xml = nota.getArquivoXmlAutorizada();
			
		} else if (StatusNotaFiscal.NFSE_AUTORIZADA.equals(status)) {
			origem = TipoOrigemDocumentoFiscal.NFSE;
			evento = EventoDocumentoFiscal.AUTORIZACAO;
			xml = nota.getArquivoXmlAutorizada();
			
			// An NFSe may have no access key. In that case one is built by concatenating
			// numeroNfse, modelo and serie, passed through Util.zeroEsquerda with widths 20, 2 and
			// 3, in that order.
			if (Util.stringNullOrEmpty(chaveNfe)) {
				chaveNfe = new StringBuilder()
						.append(Util.zeroEsquerda(nota.getNumeroNfse(), 20))
						.append(Util.zeroEsquerda(nota.getModelo(), 2))
						.append(Util.zeroEsquerda(nota.getSerie(), 3))
					.toString();
			}
		
		} else if (StatusNotaFiscal.CANCELADA.equals(status)) {
			evento = EventoDocumentoFiscal.CANCELAMENTO;
			xml = nota.getArquivoXmlCancelada();

			// A cancelled note counts as NFSe only when it carries an NFSe number; otherwise it
			// keeps the NFE origin. The synthesized key uses the same 20/2/3 layout as the
			// authorized NFSe branch.
			if (!Util.stringNullOrEmpty(nota.getNumeroNfse())) {
				origem = TipoOrigemDocumentoFiscal.NFSE;

				if (Util.stringNullOrEmpty(chaveNfe)) {
					chaveNfe = new StringBuilder()
							.append(Util.zeroEsquerda(nota.getNumeroNfse(), 20))
							.append(Util.zeroEsquerda(nota.getModelo(), 2))
							.append(Util.zeroEsquerda(nota.getSerie(), 3))
						.toString();
				}
			}

		} else if (nota.isNotaEntrada() && (nota.getArquivoXmlNotaOriginal() != null)) {
			evento = EventoDocumentoFiscal.IMPORTACAO;
			xml = nota.getArquivoXmlNotaOriginal();
			origem = TipoOrigemDocumentoFiscal.NFE_ENTRADA;
			dataEvento = nota.getDataHoraEntradaSaida();
		}
		
		if ((evento != null) && (xml != null) ) {
			// The note id, the chosen key and the note total go with the XML. The argument after
			// the key is always null here.
			DocumentoFiscalXmlRN.getInstance().gravarDocumento(sessao, evento, origem,
					nota.getId(), chaveNfe, null, xml,
					dataEvento, nota.getValorTotalNota());
		}
	}

	// Children go first, with a fresh CacheLocal, the EXCLUIR action and an empty item list. Then
	// the table counter is decremented, and only then is the note row deleted.
	@Override
	public void excluir(NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException {

		excluirFilhosNotaFiscal(sessao, nota, new CacheLocal(), TipoAcaoExcluir.EXCLUIR, new ArrayList());

		HashInclusaoExclusao.decrementaHashRegistros(getTabela());

		super.excluir(nota, sessao);
	}

	// Applies only to notes whose series equals EMPTY and whose emission type is PROPRIA. All
	// other notes pass through untouched.
	private void setValoresRequisitoPaf(NotaFiscal nota, Sessao sessao, boolean inclusao) {
		if (nota.getSerie().equals(EMPTY) && nota.getTipoEmissao() == TipoEmissaoNotaFiscal.PROPRIA) {
			// The emitter CNPJ always comes from the session's filial, reduced to its digits.
			nota.setCnpjEmissor(Util.apenasNumeros(sessao.getFilial().getCnpj()));
			
			// The subtotal-discount indicator and the discount/surcharge order are set only when a
			// non-zero subtotal discount exists. Otherwise both keep their current values.
			if (!Util.bigDecimalNullOrZero(nota.getDescontoSubtotal())) {
				nota.setIndDescontoSubtotal(XorStringDecoderB.decryptWithFixedKey(""));
				nota.setOrdemDescontoAcrescimo(EMPTY);
			}
			
			nota.setTipoDocumentoPaf(EMPTY);
			
			// On insert the hash is always generated. On update it is regenerated only if
			// HashPafEcf still accepts the stored hash for this id, so a record already flagged as
			// invalid keeps its invalid hash.
			if ((inclusao || HashPafEcf.getInstance().isHashValido(getTabela(), nota.getId()))) {					
				nota.setHash(HashPafEcf.getInstance().gerarHash(nota, getTabela()));
			}
		}
	}

	// Removes everything that hangs off a note. It first undoes the knowledge-note freight
	// allocations, using the old or new allocation rules depending on GESTAO_CUSTO_PRECO. It then
	// deletes variations, items, origins, financial documents, received-document references and,
	// when the commission module is active, commissions.
	public void excluirFilhosNotaFiscal(Sessao sessao, NotaFiscal nota, CacheLocal cacheLocal, TipoAcaoExcluir acaoExcluir, List<NotaFiscalItem> itens)
			throws UnicoMensagemUsuarioException {
		
		// Without cost/price management the legacy path is used. It schedules a daily average-cost
		// recalculation and relies on RateioConhecimentoItemNotaAntigoRN.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			
			if (TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.equals(nota.getTipoDocumento())) {
				
				// For a knowledge note, its links to goods notes are removed first. The
				// recalculation key is built from the note's own number and model, and the
				// recalculation is registered for its emission date.
				ConhecimentoEntradaNotaCommonRN.getInstance().excluirPorIdConhecimento(sessao, nota.getId());
	
				// grava a chave de controle para o calculo do custo medio
				String chaveCalculo = XorStringDecoderB.decryptWithFixedKey("")
						.concat(nota.getNumeroNotaFiscal())
						.concat(XorStringDecoderB.decryptWithFixedKey(""))
						.concat(nota.getModelo());
				
				CustoMedioDiarioCommonRN.getInstance().registraCalculoCustoMedioDiario(sessao, sessao.getFilial(), nota.getEmissao(), chaveCalculo);
				
				RateioConhecimentoItemNotaAntigoRN.getInstance().excluirPorIdConhecimento(sessao, nota.getId(), cacheLocal);
				
			} else {
				NotaFiscal conhecimento;
				// For a goods note, the linked knowledge note is looked up while the link still
				// exists. The recalculation is then registered with that knowledge note's number,
				// model and date, not the goods note's.
				if ((conhecimento = buscarConhecimentoPorNotaFiscal(nota.getId())) != null) {
					
					// Se encontrou o conhecimento grava a chave de controle para o calculo do custo medio. 
					String chaveCalculo = XorStringDecoderB.decryptWithFixedKey("")
							.concat(conhecimento.getNumeroNotaFiscal())
							.concat(XorStringDecoderB.decryptWithFixedKey(""))
							.concat(conhecimento.getModelo());
	
					CustoMedioDiarioCommonRN.getInstance().registraCalculoCustoMedioDiario(sessao, sessao.getFilial(), conhecimento.getEmissao(), chaveCalculo);
					
					// The old allocations of the linked knowledge note are deleted only for a real
					// deletion. Other actions keep them and only schedule the recalculation.
					if (acaoExcluir.equals(TipoAcaoExcluir.EXCLUIR)) {
						RateioConhecimentoItemNotaAntigoRN.getInstance().excluirPorIdConhecimento(sessao, conhecimento.getId(), cacheLocal);
					}
				}
			}
			
		} else {
			// With cost/price management, a knowledge note has its allocations removed before its
			// note links are deleted.
			if (TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.equals(nota.getTipoDocumento())) {
				RateioConhecimentoItemNotaRN.getInstance().excluirConhecimento(sessao, nota);
				
				ConhecimentoEntradaNotaCommonRN.getInstance().excluirPorIdConhecimento(sessao, nota.getId());
				
			} else {
				// A goods note drops only the allocations that reference it; the knowledge note
				// itself is left alone.
				RateioConhecimentoItemNotaRN.getInstance().excluirRateiosAoAlterarNotaFiscal(sessao, nota.getId());
			}
		}
			
		// From here the steps run for every note, after the allocation cleanup, so items are
		// deleted only once the allocations that use them are gone.
		NotaFiscalVariacaoCommonRN.getInstance().excluirByIdNotaFiscal(sessao, nota.getId());
		
		// The action and item list are handed on as given, so the item rules can tell a full
		// deletion from other actions.
		NotaFiscalItemCommonRN.getInstance().excluirByIdNota(sessao, nota, acaoExcluir, itens);

		NotaFiscalOrigemCommonRN.getInstance().excluirPorNotaFiscal(sessao, nota.getId());

		NotaFiscalDocumentoFinanceiroCommonRN.getInstance().excluirPorIdNotaFiscal(sessao, nota.getId());

		DocumentoDestinadoCommonRN.getInstance().excluirReferenciaPorIDNotaFiscal(sessao, nota.getId());

		// Commission cleanup runs only when the COMISSAO module is active. Commission-return
		// records are additionally removed for entry notes.
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
			ComissaoVendedorCommonRN.getInstance().excluirComissoesPorNotaFiscal(sessao, nota.getId());

			if (nota.isNotaEntrada()) {
				DevolucaoComissaoFinanceiroCommonRN.getInstance().excluirPorIdNotaFiscalDevolucao(sessao, nota.getId(), false, false, null);
			}			
		}
	}

	// Rejects invalid notes by throwing UnicoMensagemUsuarioException; the first failing check
	// stops validation. The negative-discount checks apply in every mode. The duplicate and tax
	// checks are skipped when modo is 2.
	@Override
	public void validarObjeto(int modo, NotaFiscal object, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Percentage and value discounts are tested separately, and a null in either one passes.
		if (object.getPercentualDescontoSubtotal() != null && object.getPercentualDescontoSubtotal().compareTo(BigDecimal.ZERO) < 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (object.getDescontoSubtotal() != null && object.getDescontoSubtotal().compareTo(BigDecimal.ZERO) < 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (modo != 2) {
			// The duplicate-key check runs only when the series equals the electronic-note model
			// id, the key is not empty, and the key differs from a fixed value. isNfeJaIncluida
			// gets the note's own id so the record can be excluded from the match.
			if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId().equals(object.getSerie())) {
				if (!Util.stringNullOrEmpty(object.getChaveNfe()) && !XorStringDecoderB.decryptWithFixedKey("").equals(object.getChaveNfe())) {
					if (getDao().isNfeJaIncluida(object.getChaveNfe(), object.getTipoEmissao(), object.getId())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(object.getChaveNfe())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
							.toString());
					}
				}
			}

			// For documents whose type id differs from EMPTY and that are issued by third parties,
			// the duplicate lookup uses number, series, model, entity, type and emission type. The
			// error message names the number and the code of the filial.
			if (!object.getTipoDocumento().getId().equals(EMPTY)) {
				if (object.isEmissaoTerceiros()) {
					if (getDao().isNfJaIncluida(object.getNumeroNotaFiscal(), object.getSerie(), object.getModelo(), object.getIdEntidade(), 
							object.getTipoDocumento(), object.getId(), object.getTipoEmissao())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(object.getNumeroNotaFiscal())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(FilialCommonRN.getInstance().buscarPorId(object.getIdFilial()).getCodigo())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
							.toString());
					}
				}
			}
		}

		// Documents whose type id equals EMPTY get extra checks: an ICMS base above zero with zero
		// ICMS is refused.
		if (object.getTipoDocumento().getId().equals(EMPTY) && modo != 2) {
			if (object.getBaseIcms().compareTo(BigDecimal.ZERO) > 0 && object.getIcms().compareTo(BigDecimal.ZERO) == 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			NotaFiscal notaFiscal;
			// Another knowledge note with the same number, series, model and entity blocks the
			// save. The only exception is when the note being saved already has an id and it
			// matches the one found.
			if ((notaFiscal = getDao().buscarConhecimento(object.getNumeroNotaFiscal(), object.getSerie(), object.getModelo(),
					object.getIdEntidade())) != null) {
				// A new note, with a null or zero id, always fails when any match exists.
				if (Util.longNullOuZero(object.getId()) || (!object.getId().equals(notaFiscal.getId()))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
			}

			// The PIS/COFINS checks are turned on by filial property 166. When they run, the CST
			// is required and must be marked for entry.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 166)) {

				CstPisCofins cst;
				if ((cst = object.getCstPisCofinsConhecimento()) == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}

				if (!cst.getEntrada()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}

				// Compares the signs, since BigDecimal.compareTo returns -1, 0 or 1. PIS 10 with
				// COFINS 0 gives 1 against 0 and is refused. Both positive, or both zero, passes.
				if (object.getPis().compareTo(BigDecimal.ZERO) != object.getCofins().compareTo(BigDecimal.ZERO)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}

				// With positive PIS, a CST explicitly flagged as not taxed is refused, and a
				// credit type is required. With zero PIS, a CST flagged as taxed is refused. A
				// null tributado flag passes both branches.
				if (object.getPis().compareTo(BigDecimal.ZERO) > 0) {
					if (cst.getTributado() != null && !cst.getTributado()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey(""));
					}

					if (Util.longNullOuZero(object.getIdTipoCredito()) && (object.getPis().compareTo(BigDecimal.ZERO) > 0
							|| object.getCofins().compareTo(BigDecimal.ZERO) > 0)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey(""));
					}

				} else {
					if (cst.getTributado() != null && cst.getTributado()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
			}
		}
	}

	// Returns the knowledge note of the first link found for the goods note; any further links are
	// ignored. Returns null when there are no links.
	public NotaFiscal buscarConhecimentoPorNotaFiscal(Long idNotaFiscal) {

		for (ConhecimentoEntradaNota conhecimentoEntradaNota : ConhecimentoEntradaNotaRN.getInstance().buscarListaPorIdNotaFiscal(idNotaFiscal)) {
			return buscarPorId(conhecimentoEntradaNota.getIdConhecimentoEntrada());
		}
		
		return null;
	}

	// Runs the same query that getGridNotaFiscalPatch builds and returns its rows as maps, so both
	// share one set of filters.
	public List<MapResultSet> getNotaFiscalPatch(Sessao sessao, int notasPara, LocalDate dataInicial, LocalDate dataFinal, TipoEmissaoNotaFiscal tipoEmissao) {
		return getDao().transformarSqlParaListaMap(getGridNotaFiscalPatch(sessao, notasPara, dataInicial, dataFinal, tipoEmissao).getSelect());
	}

	// Builds the grid for batch note selection. notasPara picks the filter set: 0 through 5 each
	// add their own conditions, and any other value keeps only the common ones. The tipoEmissao
	// argument must not be null, because its id is read.
	public GridControler getGridNotaFiscalPatch(Sessao sessao, int notasPara, LocalDate dataInicial, LocalDate dataFinal, TipoEmissaoNotaFiscal tipoEmissao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The trailing numbers give each column's position when all of them are present. With
		// notasPara 3, columns 1, 10 and 11 are left out, so the later positions shift down.
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), 0, false)); // 0

		if (notasPara != 3) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60, true)); // 1
		}

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60, true)); // 2
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true)); // 3
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true)); // 4
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, // 5
				new String[] {XorStringDecoderB.decryptWithFixedKey("")})); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 45, true)); // 6
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 170, true)); // 7
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, // 8
				new String[] {XorStringDecoderB.decryptWithFixedKey("")})); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true)); // 9

		if (notasPara != 3) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true)); // 10
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 120, true)); // 11
		}

		// The checkbox for multi-selection is enabled in every mode except notasPara 3.
		GridControler gridControler = new GridControler(sessao, this, colunas, false);
		if (notasPara != 3) {
			gridControler.setUsarCheckbox(true);
		}
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		// These conditions apply to every mode: the given emission type and the session's filial.
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoEmissao.getId()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));
		// Mode 0 keeps homologation-environment notes that match EMPTY on one column and are not
		// transport-knowledge notes.
		if (notasPara == 0) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoAmbienteNfe.HOMOLOGACAO.getId().intValue()));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EMPTY));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
		} else if (notasPara == 1) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoAmbienteNfe.PRODUCAO.getId().intValue()));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EMPTY));

			// The two BYTELENGHT references bring in the byte lengths of two columns; the status
			// group below tests them for null or zero.
			gridControler.addReferenciaDefault(new Referencia(Funcao.BYTELENGHT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			gridControler.addReferenciaDefault(new Referencia(Funcao.BYTELENGHT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));				
			gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));				
			// The group reads as: (authorized and (first length null or zero)) or (cancelled and
			// (either length null or zero)). The bracket at 463 stays open until 490.
			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.E));

			gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS)); 
			gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));			
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.E));
			gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));			
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));						
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)); 
			gridControler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			gridControler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));

			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));

			gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));			
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.E));
			gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));			
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));						
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));											
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
			gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));						
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
			gridControler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			gridControler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));

			gridControler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));

		} else if (notasPara == 2) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));

		} else if (notasPara == 3) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));

		} else if (notasPara == 4) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Arrays.asList(StatusNotaFiscal.NFE_AUTORIZADA, StatusNotaFiscal.CANCELADA)));  

		} else if (notasPara == 5) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EMPTY));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
		}

		// The date limits are inclusive, and each is added only when given, so a null on either
		// side leaves that side open. They use addCondicao rather than the default-condition list
		// used above.
		if (dataInicial != null) {
			gridControler.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}

		if (dataFinal != null) {
			gridControler.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		// Two default sort columns, applied in this order.
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		return gridControler;
	}

	public NotaFiscal buscarPorChaveNFe(String chaveNfe) {
		return getDao().buscarPorChaveNFe(chaveNfe);
	}
	
	// Same lookup by access key, limited to one filial.
	public NotaFiscal buscarPorChaveNFe(String chaveNfe, Long idFilial) {
		return getDao().buscarPorChaveNFe(chaveNfe, idFilial);
	}

	// True only when the emitter document is one of eight fixed values and the recipient document
	// equals EMPTY. A non-matching emitter always gives false.
	public boolean isNfeAvulsa(String cpfCnpjEmissor, String cpfCnpjDestinatario) {
		if (Util.stringExistsIn(cpfCnpjEmissor, new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")})
				&& cpfCnpjDestinatario.equals(EMPTY)) {
			return true;
		}

		return false;
	}

	// Returns the instance kept by PoolRegraNegocio instead of building a new one.
	public static NotaFiscalCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalCommonRN.class);
	}

	public List<NotaFiscal> buscarListaNotaFiscalEntrada() {
		return getDao().buscarListaNotaFiscalEntrada();
	}

	public List<NotaFiscal> buscarListaNotaFiscalSaida() {
		return getDao().buscarListaNotaFiscalSaida();
	}

	// Runs the DAO's bulk update of emission date/time; this layer adds no rules.
	public void atualizarDataHoraEmissao() {
		getDao().atualizarDataHoraEmissao();
	}

	// Both dates are required and checked in order, start first. The seller id is passed on
	// unchecked.
	public BigDecimal buscaTotalNotasFiscaisPorVendedor(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal)
			throws UnicoMensagemUsuarioException {

		if (dataInicial == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		if (dataFinal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		return getDao().buscaTotalNotasFiscaisPorVendedor(idVendedor, dataInicial, dataFinal);
	}

	public List<NotaFiscal> buscaNotasFiscaisParaSef(LocalDate dataInicial, LocalDate dataFinal, Long idFilial) {
		return getDao().buscaNotasFiscaisParaSef(dataInicial, dataFinal, idFilial);
	}
	
	// Overload with no entity filter; it passes null for the entity.
	public List<NotaFiscal> buscaConhecimentoEntradaParaSef(LocalDate dataInicial, LocalDate dataFinal, Long idFilial) {
		return buscaConhecimentoEntradaParaSef(dataInicial, dataFinal, idFilial, null);
	}

	
	public List<NotaFiscal> buscaConhecimentoEntradaParaSef(LocalDate dataInicial, LocalDate dataFinal, Long idFilial, Entidade entidade) {
		return getDao().buscaConhecimentoEntradaParaSef(dataInicial, dataFinal, idFilial, entidade);
	}

	// Always returns the same fixed CFOP text, with no lookup.
	public String getCFOPVendaECF() {
		return XorStringDecoderB.decryptWithFixedKey("");
	}
	
	// Repairs entry notes in the period. Each DAO query returns note ids with one kind of
	// inconsistency, and each id gets the matching proportional spread. Loaded notes are kept in
	// notasFiscais, so later passes work on the same item objects and see values already
	// redistributed. ICMS percentages are then recalculated, and the tax-situation codes of items
	// flagged by the CST 20 and CST 70 queries are rewritten.
	public void corrigeNotasEntradaInvalidas(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, boolean rateioIcmsBase) throws UnicoMensagemUsuarioException {

		List<Long> ids;
		NotaFiscal notaFiscal;

		Map<Long, NotaFiscal> notasFiscais = new HashMap<>();

		// The combined ICMS and ICMS base pass runs only when rateioIcmsBase is true; every later
		// pass always runs.
		if (rateioIcmsBase) {
			ids = getDao().buscaListaNotaFiscalEntradaBaseIcmsRateioInvalido(sessao.getIdFilial(), dataInicial, dataFinal);

			for (Long id : ids) {
				notaFiscal = notasFiscais.get(id);

				// A note is read once. Its KIT_PAI items are left out of the list, so they never
				// receive a share of any total.
				if (notaFiscal == null) {
					if ((notaFiscal = buscarPorId(id)) != null) {

						List<NotaFiscalItem> itensNotaFiltro = new ArrayList<>();
						for (NotaFiscalItem itemNota : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
							if (itemNota.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) { 
								itensNotaFiltro.add(itemNota);
							}
						}

						notaFiscal.setNotaFiscalItens(itensNotaFiltro);

						notasFiscais.put(id, notaFiscal);
					}
				}

				// ICMS is spread before the ICMS base, both weighted by each item's taxable total.
				if (notaFiscal != null) {
					rateiaValorIcms(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getIcms());
					rateiaValorBaseIcms(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getBaseIcms());
				}
			}
		}

		// itens do tipo KIT_PAI têm base ICMS e ICMS zerados e ficam fora do rateio
		ids = getDao().buscaListaNotaFiscalEntradaIcmsInvalidoKitPai(sessao.getIdFilial(), dataInicial, dataFinal);
		// This pass zeroes and saves the KIT_PAI items only for notes it loads itself. A note
		// already loaded by the first pass is reused as cached, and its kit-parent items are not
		// changed here.
		for (Long id : ids) {
			notaFiscal = notasFiscais.get(id);

			if (notaFiscal == null) {
				if ((notaFiscal = buscarPorId(id)) != null) {					

					List<NotaFiscalItem> itensNotaFiltro = new ArrayList<>();
					for (NotaFiscalItem itemNota : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
						if (itemNota.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) { 
							itensNotaFiltro.add(itemNota);
						} else {
							itemNota.setBaseIcms(BigDecimal.ZERO);
							itemNota.setIcms(BigDecimal.ZERO);
							NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
						}
					}

					notaFiscal.setNotaFiscalItens(itensNotaFiltro);

					notasFiscais.put(id, notaFiscal);
				}
			}

			if (notaFiscal != null) {
				rateiaValorIcms(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getIcms());
				rateiaValorBaseIcms(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getBaseIcms());
			}
		}


		// These passes follow the same load-or-reuse pattern, each spreading a single total: ICMS,
		// ICMS base, ICMS ST, ICMS ST base, then IPI.
		ids = getDao().buscaListaNotaFiscalEntradaIcmsInvalido(sessao.getIdFilial(), dataInicial, dataFinal);
		for (Long id : ids) {
			notaFiscal = notasFiscais.get(id);

			if (notaFiscal == null) {
				if ((notaFiscal = buscarPorId(id)) != null) {					

					List<NotaFiscalItem> itensNotaFiltro = new ArrayList<>();
					for (NotaFiscalItem itemNota : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
						if (itemNota.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) { 
							itensNotaFiltro.add(itemNota);
						}
					}

					notaFiscal.setNotaFiscalItens(itensNotaFiltro);

					notasFiscais.put(id, notaFiscal);
				}
			}

			if (notaFiscal != null) {
				rateiaValorIcms(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getIcms());
			}
		}

		ids = getDao().buscaListaNotaFiscalEntradaBaseIcmsInvalida(sessao.getIdFilial(), dataInicial, dataFinal);
		for (Long id : ids) {
			notaFiscal = notasFiscais.get(id);

			if (notaFiscal == null) {
				if ((notaFiscal = buscarPorId(id)) != null) {					

					List<NotaFiscalItem> itensNotaFiltro = new ArrayList<>();
					for (NotaFiscalItem itemNota : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
						if (itemNota.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) { 
							itensNotaFiltro.add(itemNota);
						}
					}

					notaFiscal.setNotaFiscalItens(itensNotaFiltro);

					notasFiscais.put(id, notaFiscal);
				}
			}

			if (notaFiscal != null) {
				rateiaValorBaseIcms(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getBaseIcms());
			}
		}

		ids = getDao().buscaListaNotaFiscalEntradaIcmsSubstituicaoInvalido(sessao.getIdFilial(), dataInicial, dataFinal);
		for (Long id : ids) {
			notaFiscal = notasFiscais.get(id);

			if (notaFiscal == null) {
				if ((notaFiscal = buscarPorId(id)) != null) {					

					List<NotaFiscalItem> itensNotaFiltro = new ArrayList<>();
					for (NotaFiscalItem itemNota : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
						if (itemNota.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) { 
							itensNotaFiltro.add(itemNota);
						}
					}

					notaFiscal.setNotaFiscalItens(itensNotaFiltro);

					notasFiscais.put(id, notaFiscal);
				}
			}

			if (notaFiscal != null) {
				rateiaValorIcmsSubstituicao(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getIcmsSubstituicao());
			}
		}

		ids = getDao().buscaListaNotaFiscalEntradaBaseIcmsSTInvalido(sessao.getIdFilial(), dataInicial, dataFinal);
		for (Long id : ids) {
			notaFiscal = notasFiscais.get(id);

			if (notaFiscal == null) {
				if ((notaFiscal = buscarPorId(id)) != null) {					

					List<NotaFiscalItem> itensNotaFiltro = new ArrayList<>();
					for (NotaFiscalItem itemNota : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
						if (itemNota.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) { 
							itensNotaFiltro.add(itemNota);
						}
					}

					notaFiscal.setNotaFiscalItens(itensNotaFiltro);

					notasFiscais.put(id, notaFiscal);
				}
			}

			if (notaFiscal != null) {
				rateiaValorBaseIcmsSubstituicao(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getBaseIcmsSubstituicao());
			}
		}


		ids = getDao().buscaListaNotaFiscalEntradaIPIInvalido(sessao.getIdFilial(), dataInicial, dataFinal);
		for (Long id : ids) {
			notaFiscal = notasFiscais.get(id);

			if (notaFiscal == null) {
				if ((notaFiscal = buscarPorId(id)) != null) {					

					List<NotaFiscalItem> itensNotaFiltro = new ArrayList<>();
					for (NotaFiscalItem itemNota : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(id)) {
						if (itemNota.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) { 
							itensNotaFiltro.add(itemNota);
						}
					}

					notaFiscal.setNotaFiscalItens(itensNotaFiltro);

					notasFiscais.put(id, notaFiscal);
				}
			}

			if (notaFiscal != null) {
				rateiaValorIPI(sessao, notaFiscal.getNotaFiscalItens(), notaFiscal.getIpi());
			}
		}

		// recalcula o percentual de ICMS dos itens com ICMS maior que zero
		for (NotaFiscal nota : notasFiscais.values()) {
			// Only notes loaded above are touched, and items with zero ICMS keep their old
			// percentage. Example: ICMS 18.00 on a base of 100.00 gives whatever Util.percentual
			// returns for those two values.
			for (NotaFiscalItem item : nota.getNotaFiscalItens()) {
				if (item.getIcms().compareTo(BigDecimal.ZERO) > 0) {
					item.setPercentualIcms(Util.percentual(item.getIcms(), item.getBaseIcms()));
					NotaFiscalItemCommonRN.getInstance().alterar(item, sessao);
				}
			}
		}

		// For each flagged item, a tax situation longer than two characters keeps its first
		// character and gets a fixed suffix. A shorter one is replaced entirely. The replacement
		// text depends on whether the item's ICMS is above zero.
		ids = NotaFiscalItemCommonRN.getInstance().buscaListaItemNotaFiscalEntradaComProblemaCst20(dataInicial, dataFinal);
		NotaFiscalItem itemNota;
		for (Long id : ids) {
			if ((itemNota = NotaFiscalItemCommonRN.getInstance().buscarPorId(id)) != null) {

				if (itemNota.getIcms().compareTo(BigDecimal.ZERO) > 0) {
					if (itemNota.getSituacaotributaria().length() > 2) {
						itemNota.setSituacaotributaria(itemNota.getSituacaotributaria().charAt(0) +  XorStringDecoderB.decryptWithFixedKey(""));
					} else {
						itemNota.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
					}					
				} else {
					if (itemNota.getSituacaotributaria().length() > 2) {
						itemNota.setSituacaotributaria(itemNota.getSituacaotributaria().charAt(0) +  XorStringDecoderB.decryptWithFixedKey(""));
					} else {
						itemNota.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
					}
				}

				NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
			}
		}

		// Three cases are tested: ICMS and ST both positive, ICMS zero with ST positive, and both
		// zero. An item with positive ICMS but zero ST matches none, keeps its code and is still
		// saved.
		ids = NotaFiscalItemCommonRN.getInstance().buscaListaItemNotaFiscalEntradaComProblemaCst70(dataInicial, dataFinal);
		for (Long id : ids) {
			if ((itemNota = NotaFiscalItemCommonRN.getInstance().buscarPorId(id)) != null) {

				// > 0 e > 0
				if (itemNota.getIcms().compareTo(BigDecimal.ZERO) > 0
						&& itemNota.getIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {

					if (itemNota.getSituacaotributaria().length() > 2) {
						itemNota.setSituacaotributaria(itemNota.getSituacaotributaria().charAt(0) +  XorStringDecoderB.decryptWithFixedKey(""));
					} else {
						itemNota.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
				// 0 e > 0
				else if (itemNota.getIcms().compareTo(BigDecimal.ZERO) == 0 
						&& itemNota.getIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {

					if (itemNota.getSituacaotributaria().length() > 2) {
						itemNota.setSituacaotributaria(itemNota.getSituacaotributaria().charAt(0) +  XorStringDecoderB.decryptWithFixedKey(""));
					} else {
						itemNota.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
					}
				} 
				// 0 e 0
				else if (itemNota.getIcms().compareTo(BigDecimal.ZERO) == 0 
						&& itemNota.getIcmsSubstituicao().compareTo(BigDecimal.ZERO) == 0) {

					if (itemNota.getSituacaotributaria().length() > 2) {
						itemNota.setSituacaotributaria(itemNota.getSituacaotributaria().charAt(0) +  XorStringDecoderB.decryptWithFixedKey(""));
					} else {
						itemNota.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
					}
				}

				NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
			}
		}
	}

	// Spreads the note's ICMS ST over the items whose tax situation contains one of four fixed
	// codes and that count toward the note total. Each share is proportional to the item's taxable
	// total.
	private void rateiaValorIcmsSubstituicao(Sessao sessao, List<NotaFiscalItem> itensNota, BigDecimal valorNota)
			throws UnicoMensagemUsuarioException {

		BigDecimal totalTributavel = BigDecimal.ZERO;

		List<NotaFiscalItem> itensNotaRateio = new ArrayList<>();

		for (NotaFiscalItem itemNota : itensNota) {
			if (!itemNota.isNaoConsiderarValorTotalNota()
					&& (itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					|| itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					|| itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					|| itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")))) {

				itensNotaRateio.add(itemNota);

				totalTributavel = totalTributavel.add(itemNota.getTotalTributavel());
			}
		}

		NotaFiscalItem itemMaior = null;
		BigDecimal saldo = BigDecimal.ZERO;

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			// The share is total ÷ sum at 30 decimals, times the note value, rounded to 2
			// decimals; the mode 6 in both calls is HALF_EVEN. Example: three items of 100 and a
			// value of 10.00 give 3.33 each, leaving 0.01. A zero sum among the selected items
			// makes divide throw ArithmeticException.
			BigDecimal valorRateado = itemNota.getTotalTributavel()
					.divide(totalTributavel, 30, 6)
					.multiply(valorNota)
					.setScale(2, 6);

			saldo = saldo.add(valorRateado);
			itemNota.setIcmsSubstituicao(valorRateado);

			// The strictly greater test keeps the first of equal items. In the example above the
			// first item absorbs the 0.01 and ends with 3.34.
			if ((itemMaior == null) || (itemNota.getTotalTributavel().compareTo(itemMaior.getTotalTributavel()) > 0)) {
				itemMaior = itemNota;
			}
		}

		// The remainder is the rounding gap between the note value and the sum of the shares.
		// Adding it to the largest item makes the item values add up exactly to the note value.
		BigDecimal diferenca = valorNota.subtract(saldo);

		// With no item selected, itemMaior stays null and nothing changes, so the note value is
		// not spread at all.
		if (itemMaior != null) {
			itemMaior.setIcmsSubstituicao(itemMaior.getIcmsSubstituicao().add(diferenca));
		}

		// Only selected items are saved here; the rest keep their stored values.
		for (NotaFiscalItem itemNota : itensNotaRateio) {
			NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
		}
	}

	// Same proportional spread as for ICMS ST, but applied to the ICMS ST base.
	private void rateiaValorBaseIcmsSubstituicao(Sessao sessao, List<NotaFiscalItem> itensNota, BigDecimal valorNota)
			throws UnicoMensagemUsuarioException {

		BigDecimal totalTributavel = BigDecimal.ZERO;

		List<NotaFiscalItem> itensNotaRateio = new ArrayList<>();

		// Every item, selected or not, has its ST base zeroed and saved first. Items outside the
		// four codes therefore end with a zero base rather than a stale one.
		for (NotaFiscalItem itemNota : itensNota) {

			// zera a base ICMS ST antes do rateio
			itemNota.setBaseIcmsSubstituicao(BigDecimal.ZERO);
			NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);

			if (!itemNota.isNaoConsiderarValorTotalNota()
					&& (itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					|| itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					|| itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					|| itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey("")))) {

				itensNotaRateio.add(itemNota);

				totalTributavel = totalTributavel.add(itemNota.getTotalTributavel());
			}
		}

		NotaFiscalItem itemMaior = null;
		BigDecimal saldo = BigDecimal.ZERO;

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			BigDecimal valorRateado = itemNota.getTotalTributavel()
					.divide(totalTributavel, 30, 6)
					.multiply(valorNota)
					.setScale(2, 6);

			saldo = saldo.add(valorRateado);
			itemNota.setBaseIcmsSubstituicao(valorRateado);

			if ((itemMaior == null) || (itemNota.getTotalTributavel().compareTo(itemMaior.getTotalTributavel()) > 0)) {
				itemMaior = itemNota;
			}
		}

		BigDecimal diferenca = valorNota.subtract(saldo);

		if (itemMaior != null) {
			itemMaior.setBaseIcmsSubstituicao(itemMaior.getBaseIcmsSubstituicao().add(diferenca));
		}

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
		}
	}
	
	// Spreads IPI over every item that counts toward the note total, with no tax-situation filter.
	// Rounding and remainder handling are the same as in the other spreads.
	private void rateiaValorIPI(Sessao sessao, List<NotaFiscalItem> itensNota, BigDecimal valorNota)
			throws UnicoMensagemUsuarioException {
		BigDecimal totalTributavel = BigDecimal.ZERO;

		List<NotaFiscalItem> itensNotaRateio = new ArrayList<>();

		for (NotaFiscalItem itemNota : itensNota) {
			if (!itemNota.isNaoConsiderarValorTotalNota()) { 
				totalTributavel = totalTributavel.add(itemNota.getTotalTributavel());
				itensNotaRateio.add(itemNota);		
			}
		}

		NotaFiscalItem itemMaior = null;
		BigDecimal saldo = BigDecimal.ZERO;

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			BigDecimal valorRateado = itemNota.getTotalTributavel()
					.divide(totalTributavel, 30, 6)
					.multiply(valorNota)
					.setScale(2, 6);

			saldo = saldo.add(valorRateado);
			itemNota.setIpi(valorRateado);

			if ((itemMaior == null) || (itemNota.getTotalTributavel().compareTo(itemMaior.getTotalTributavel()) > 0)) {
				itemMaior = itemNota;
			}
		}

		BigDecimal diferenca = valorNota.subtract(saldo);

		if (itemMaior != null) {
			itemMaior.setIpi(itemMaior.getIpi().add(diferenca));
		}

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
		}
	}

	// Spreads ICMS over the items that count toward the note total and whose tax situation
	// contains none of five fixed codes. This is the complement style of filter, where the ST
	// spreads list the codes to include.
	private void rateiaValorIcms(Sessao sessao, List<NotaFiscalItem> itensNota, BigDecimal valorNota)
			throws UnicoMensagemUsuarioException {
		BigDecimal totalTributavel = BigDecimal.ZERO;

		List<NotaFiscalItem> itensNotaRateio = new ArrayList<>();

		for (NotaFiscalItem itemNota : itensNota) {
			if (!itemNota.isNaoConsiderarValorTotalNota()
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))) { 

				itensNotaRateio.add(itemNota);

				totalTributavel = totalTributavel.add(itemNota.getTotalTributavel());
			}
		}

		NotaFiscalItem itemMaior = null;
		BigDecimal saldo = BigDecimal.ZERO;

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			BigDecimal valorRateado = itemNota.getTotalTributavel()
					.divide(totalTributavel, 30, 6)
					.multiply(valorNota)
					.setScale(2, 6);

			saldo = saldo.add(valorRateado);
			itemNota.setIcms(valorRateado);

			if ((itemMaior == null) || (itemNota.getTotalTributavel().compareTo(itemMaior.getTotalTributavel()) > 0)) {
				itemMaior = itemNota;
			}
		}

		BigDecimal diferenca = valorNota.subtract(saldo);

		if (itemMaior != null) {
			itemMaior.setIcms(itemMaior.getIcms().add(diferenca));
		}

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
		}
	}

	// Spreads the ICMS base with the same five-code exclusion and remainder handling as
	// rateiaValorIcms, so both values land on the same items.
	private void rateiaValorBaseIcms(Sessao sessao, List<NotaFiscalItem> itensNota, BigDecimal valorNota)
			throws UnicoMensagemUsuarioException {
		BigDecimal totalTributavel = BigDecimal.ZERO;

		List<NotaFiscalItem> itensNotaRateio = new ArrayList<>();

		for (NotaFiscalItem itemNota : itensNota) {
			if (!itemNota.isNaoConsiderarValorTotalNota() 
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))
					&& !itemNota.getSituacaotributaria().contains(XorStringDecoderB.decryptWithFixedKey(""))) { 

				itensNotaRateio.add(itemNota);

				totalTributavel = totalTributavel.add(itemNota.getTotalTributavel());
			}
		}

		NotaFiscalItem itemMaior = null;
		BigDecimal saldo = BigDecimal.ZERO;

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			BigDecimal valorRateado = itemNota.getTotalTributavel()
					.divide(totalTributavel, 30, 6)
					.multiply(valorNota)
					.setScale(2, 6);

			saldo = saldo.add(valorRateado);
			itemNota.setBaseIcms(valorRateado);

			if ((itemMaior == null) || (itemNota.getTotalTributavel().compareTo(itemMaior.getTotalTributavel()) > 0)) {
				itemMaior = itemNota;
			}
		}

		BigDecimal diferenca = valorNota.subtract(saldo);

		if (itemMaior != null) {
			itemMaior.setBaseIcms(itemMaior.getBaseIcms().add(diferenca));
		}

		for (NotaFiscalItem itemNota : itensNotaRateio) {
			NotaFiscalItemCommonRN.getInstance().alterar(itemNota, sessao);
		}
	}
	
	// Fills in the unit of measure on items that lack one. Nothing happens when the query returns
	// null or no rows.
	public void corrigeUnidadeMedida(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		List<MapResultSet> lista;
		if (((lista = getDao().buscaItensSemUnidadeMedida(sessao.getIdFilial(), dataInicial, dataFinal)) != null)
				&& (lista.size() > 0)) {

			Map<String, Unidademedida> unidadesPorCodigo = new HashMap<>();
			
			Long idUnidade;
			Long idUnidadeReferencia;
			String codigoUnidade;
			Unidademedida unidadeReferencia;
			NotaFiscalItem item;

			// The unit is resolved from the first source present, in order: the unit id, then the
			// unit code through the local map, then the reference unit id.
			for (MapResultSet resultSet : lista) {
				idUnidade = (Long) resultSet.get(XorStringDecoderB.decryptWithFixedKey(""));
				codigoUnidade = (String) resultSet.get(XorStringDecoderB.decryptWithFixedKey(""));
				idUnidadeReferencia =  (Long) resultSet.get(XorStringDecoderB.decryptWithFixedKey(""));
				unidadeReferencia = null;
				
				if (!Util.longNullOuZero(idUnidade)) {
					unidadeReferencia = CacheSistema.getInstance().getUnidadeMedida(idUnidade);
					
				} else if (!Util.stringNullOrEmpty(codigoUnidade)) {
					unidadeReferencia = getUnidadeMedida(unidadesPorCodigo, codigoUnidade);
					
				} else if (!Util.longNullOuZero(idUnidadeReferencia)) {
					unidadeReferencia = CacheSistema.getInstance().getUnidadeMedida(idUnidadeReferencia);
				}
				
				// An item is changed only when both the unit and the item itself are found. It
				// receives both the id and the code of the unit.
				if ((unidadeReferencia != null) && ((item = NotaFiscalItemCommonRN.getInstance().buscarPorId((Long) resultSet.get(""))) != null)) {
					item.setIdUnidadeMedida(unidadeReferencia.getId());
					item.setUnidade(unidadeReferencia.getCodigo());
					NotaFiscalItemCommonRN.getInstance().alterar(item, sessao);
				}
			}
		}
	}

	// Memoizes the code lookups for one run. Codes that are not found are not stored, so each miss
	// queries again.
	private Unidademedida getUnidadeMedida(Map<String, Unidademedida> cacheUnidade, String codigo) {
		Unidademedida unidademedida;
		if (((unidademedida = cacheUnidade.get(codigo)) == null)
				&& ((unidademedida = UnidademedidaCommonRN.getInstance().buscarPorCodigo(codigo)) != null)) {
			cacheUnidade.put(codigo, unidademedida);
		}
		return unidademedida;
	}

	// Passes the correction-letter flag straight to the DAO for the given note.
	public void setPossuiCartaCorrecao(Sessao sessao, Long idNotaFiscal, boolean possuiCartaCorrecao) {
		getDao().setPossuiCartaCorrecao(sessao, idNotaFiscal, possuiCartaCorrecao);
	}

	// Gives every filial a linked entity flagged as pertenceFilial, then repoints transfer notes
	// from the filial to that entity.
	public void ajustarNotasTransferenciaDeFilialParaEntidade(Sessao sessao) throws UnicoMensagemUsuarioException {
		Map<Long, Long> filialToEntidadeMap = new HashMap<>();

		Entidade entidade;
		
		for (Filial filial : FilialCommonRN.getInstance().buscarLista()) {
			entidade = null;

			// An existing linked entity is only flagged. Otherwise one is sought by the filial's
			// CNPJ, or a new one is registered, and the filial is then saved with the new link.
			if (!Util.longNullOuZero(filial.getIdEntidade())) {
	    		entidade = EntidadeCommonRN.getInstance().buscarPorId(filial.getIdEntidade());
	    	}

	    	if (entidade != null) {
	    		entidade.setPertenceFilial(true);
	    		EntidadeCommonRN.getInstance().alterar(entidade, sessao);
	    		
	    	} else {
	    		if ((entidade = EntidadeCommonRN.getInstance().buscarPorCpfCnpj(filial.getCnpj())) != null) {
	    			entidade.setPertenceFilial(true);

	    			// An entity found by CNPJ that is neither customer nor supplier is made a
	    			// customer, so it remains a valid counterpart.
	    			if ((entidade.getCliente() == 0) && (entidade.getFornecedor() == 0)) {
	    				entidade.setCliente(1);
	    			}

	    			EntidadeCommonRN.getInstance().alterar(entidade, sessao);

	    		} else {
	    			entidade = EntidadeCommonRN.getInstance().cadastraFilialComoEntidade(sessao, filial);
	    		}

	    		filial.setIdEntidade(entidade.getId());
	    		FilialCommonRN.getInstance().alterar(filial, sessao);
	    	}

	    	// Keys are filial ids and values are entity ids. This map drives the rewrite below.
	    	filialToEntidadeMap.put(filial.getId(), entidade.getId());
		}

		for (NotaFiscal notaFiscal : getDao().buscarListaNotaFiscalTransferencia()) {
			Long idEntidadeNova;
			// A note changes only when its current idEntidade equals some filial id. The old value
			// is kept in idEntidadeFilialAnterior. The save goes through alterar, so the PAF hash
			// and XML rules apply.
			if ((idEntidadeNova = filialToEntidadeMap.get(notaFiscal.getIdEntidade())) != null) {
				notaFiscal.setIdEntidadeFilialAnterior(notaFiscal.getIdEntidade());
				notaFiscal.setIdEntidade(idEntidadeNova);
				alterar(notaFiscal, sessao);
			}
		}
	}

	public NotaFiscal buscaNotaPorIdFilialNaoCanceladas(Sessao sessao, Long idFilialOrigem) {
		return getDao().buscaNotaPorIdFilialNaoCanceladas(sessao, idFilialOrigem);
	}

	// The consignment entry note is saved before the original note, because the original stores
	// the new note's id.
	public void gravarConsignacao(Sessao sessao, Consignacao consignacao, Long idNotaDocumentoBase)
			throws UnicoMensagemUsuarioException {

		NotaFiscal notaFiscalBase = consignacao.getNotaFiscalEntrada();
		// The number is the series' next number for the session's filial, passed to
		// Util.formataNumero with a fixed pattern and length 6.
		notaFiscalBase.setNumeroNotaFiscal(Util.formataNumero(SerieCommonRN.getInstance().getProximoNumeroNotaFiscal(notaFiscalBase.getIdSerie(), sessao.getIdFilial()), XorStringDecoderB.decryptWithFixedKey(""), 6));
		// Called with modo 0 before the insert, so the conference flag is set on the note that
		// gets saved.
		atualizarMovimentacaoConferenciaNF(0, notaFiscalBase);
		// The returned id is put on the note, so that gravarItens and the back-link below can use
		// it.
		notaFiscalBase.setId(incluir(notaFiscalBase, sessao));

		NotaFiscalItemCommonRN.getInstance().gravarItens(sessao, notaFiscalBase, 0, sessao.getFilial(), new CacheLocal());

		// The original document records the consignment source, the new entry note and the
		// consignment type, and is marked as having generated it.
		NotaFiscal notaFiscalDocumentoBase = consignacao.getNotaFiscalOriginal();
		notaFiscalDocumentoBase.setIdDocumentoConsignacao(idNotaDocumentoBase);
		notaFiscalDocumentoBase.setIdNotaEntradaConsignacao(notaFiscalBase.getId());
		notaFiscalDocumentoBase.setTipoDocumentoConsignacao(consignacao.getTipoDocumentoConsignacao());
		notaFiscalDocumentoBase.setConsignacaoGerada(true);
		alterar(notaFiscalDocumentoBase, sessao);
	}
	
	
	public USelect getSelectNumeroNota(Serie serie, BigDecimal numero, Long idFilial) {
		return getDao().getSelectNumeroNota(serie, numero, idFilial);
	}
	
	public boolean isNotaGravada(String serie, BigDecimal numero, Long idFilial) {
		return getDao().isNotaGravada(serie, numero, idFilial);
	}

	public StatusNotaFiscal buscarStatusNotaEmissaoPropria(String modelo, BigDecimal numeroNota, Long idFilial) {
		return getDao().buscarStatusNotaEmissaoPropria(modelo, numeroNota, idFilial);
	}

	public ParametrosNotaFiscalInterface getParametrosNotaFiscal(NotaFiscal nota) {
		return getParametrosNotaFiscal(nota, null);
	}

	// A note with an operação fiscal id uses that operation; otherwise it uses the natureza de
	// operação of its CFOP. The local cache is used when one is given, and the system cache
	// otherwise.
	public ParametrosNotaFiscalInterface getParametrosNotaFiscal(NotaFiscal nota, CacheLocal cacheLocal) {
		if (!Util.longNullOuZero(nota.getIdOperacaoFiscal())) {
			if (cacheLocal != null) {
				return cacheLocal.getOperacaoFiscal(nota.getIdOperacaoFiscal());				
			}
			return CacheSistema.getInstance().getOperacaoFiscal(nota.getIdOperacaoFiscal());

		} else { 
			if (cacheLocal != null) {
				return cacheLocal.getNaturezaOperacao(nota.getIdCfop());				
			}
			return CacheSistema.getInstance().getNaturezaOperacao(nota.getIdCfop());
		}
	}
	
	
	// Sums the quantities already imported from source documents, grouped by source-type key. Keys
	// 5 and 18 are read from DAV items, key 6 from service-order items, and every other key adds
	// nothing. Zero is returned for a null or empty map.
	public BigDecimal getQuantidadeImportada(Map<Integer, List<Long>> idSistemaOrigem, Long idBaseBloquear, Integer tipoRegistroBloquear, List<Long> idsFiliaisBloquear) {
		BigDecimal quantidade = BigDecimal.ZERO;

		if (!Util.mapNullOrEmpty(idSistemaOrigem)) {
			for (Map.Entry<Integer, List<Long>> entry : idSistemaOrigem.entrySet()) {

				if ((entry.getKey().intValue() != 5) && (entry.getKey().intValue() != 18)) {
					if (entry.getKey().intValue() == 6) {
						quantidade = quantidade.add(OrdemServicoItemCommonRN.getInstance().getQuantidadeProdutoPorIdOrdemServico(idBaseBloquear, 
								tipoRegistroBloquear, idsFiliaisBloquear, null, entry.getValue().toArray(new Long[0])));
					}

				} else { // importa DAV
					quantidade = quantidade.add(DavItemCommonRN.getInstance().getQuantidadeProdutoPorIdDav(idBaseBloquear, tipoRegistroBloquear, 
							idsFiliaisBloquear, entry.getValue().toArray(new Long[0])));
				}
			}
		}

		return quantidade;
	}
	
	
    public LocalDate buscarUltimaMovimentacaoProdutoSped(Filial filial, Produto produto, LocalDate periodoFinal) {
		return getDao().buscarUltimaMovimentacaoProdutoSped(filial, produto, periodoFinal);
	}	
	
    public NotaFiscal buscarNotaEmissaoPropria(String modelo, String numeroNotaFiscal, String serie, Long idFilial) {
		return getDao().buscarNotaEmissaoPropria(modelo, numeroNotaFiscal, serie, idFilial);
	}
    
	// Generic note prompt grid with no default conditions; column 7 is marked for totals.
	public GridControler<NotaFiscalCommonRN> getGridPromptNotaFiscal(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), 0, false)); // 0

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 1
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 2
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 3
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true, // 4
				new String[] {XorStringDecoderB.decryptWithFixedKey("")})); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), EMPTY, 30, true)); // 5
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true)); // 6
		
		ColunaSQL coluna = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true);
		coluna.setTotalizar(true);
		colunas.add(coluna); // 7

		return new GridControler(sessao, this, colunas, false);
	}
	
	// Paged prompt of entry notes. Column 4 exists only under an enterprise license, so without it
	// the later columns sit one position earlier than their comments say.
	public PromptControler<NotaFiscal, NotaFiscalCommonRN> getGridPromptNotaFiscalEntrada(Sessao sessao) {

		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), 0, false)); // 0

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 1
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 2
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 3
		if (LicencaManager.getInstance().isEnterprise()) {
			colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), EMPTY, 30, true, // 4
					new String[] {XorStringDecoderB.decryptWithFixedKey("")}));
		}
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), EMPTY, 30, true)); // 5
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true)); // 6
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 7

		GridControler gridControler = new GridControler(sessao, this, colunas, false);
		gridControler.setPaginado(true);
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		gridControler.setAliasTabela(XorStringDecoderB.decryptWithFixedKey(""));

		return new PromptControler(gridControler, new ColunaSQL(EMPTY), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}
	
	// Paged prompt limited to authorized electronic notes of this filial that it issued itself.
	public PromptControler<NotaFiscal, NotaFiscalCommonRN> getGridPromptEconf(Sessao sessao) {

		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), 0, false)); // 0

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 1
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 2
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 3				
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 4
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true)); // 5
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 6
		
		GridControler gridControler = new GridControler(sessao, this, colunas, false);
		gridControler.setPaginado(true);
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getIdFilial()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		gridControler.setAliasTabela(XorStringDecoderB.decryptWithFixedKey(""));

		return new PromptControler(gridControler, new ColunaSQL(EMPTY), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}	

	// Wraps the generic grid with a single column passed to PromptControler; the other prompts
	// pass two.
	public PromptControler<NotaFiscal, NotaFiscalCommonRN> getPrompt(Sessao sessao) {
		return new PromptControler(getGridPromptNotaFiscal(sessao), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}
	
	public PromptControler<NotaFiscal, NotaFiscalCommonRN> getPromptExportacao(Sessao sessao) {
		return new PromptControler(getGridPromptNotaFiscalExportacao(sessao), new ColunaSQL(EMPTY), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}	

	// Paged grid of authorized notes that also match a fixed value on one column.
	public GridControler<NotaFiscalCommonRN> getGridPromptNotaFiscalExportacao(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), 0, false)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true)); 

		GridControler gridControler = new GridControler(sessao, this, colunas, false);
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		gridControler.setPaginado(true);
		
		return gridControler;
	}
	
	// Wraps the third-party entry grid below in a prompt.
	public PromptControler<NotaFiscal, NotaFiscalCommonRN> getPromptEntradaTerceiros(Sessao sessao) {

		return new PromptControler(getGridPromptNotaFiscalEntradaTerceiros(sessao),
				new ColunaSQL(EMPTY),
				new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}

	// Paged grid of third-party notes that match EMPTY on one column.
	public GridControler<NotaFiscalCommonRN> getGridPromptNotaFiscalEntradaTerceiros(Sessao sessao) {

		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(EMPTY, XorStringDecoderB.decryptWithFixedKey(""), 0, false)); // 0

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true)); // 1
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true)); // 2
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true)); // 3
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), EMPTY, 20, true)); // 4
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true)); // 5
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true)); // 6
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true)); // 7


		GridControler gridControler = new GridControler(sessao, this, colunas, false);

		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EMPTY));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		gridControler.setPaginado(true);

		return gridControler;
	}

	// Adds up the card fees of a note's POS payments, optionally only those of one payment type.
	// Each fee is value × rate ÷ 100. Example: 150.00 at 2.5 gives 3.750000, then 3.75. Returns
	// zero when the note has no financial documents. Throws when a card administrator, its entity,
	// a finalizer or its back-office type is missing.
	public BigDecimal getValorTaxaVendaComCartao(Long idNotaFiscal, TipoPagamentoPOS tipoPagamentoPOS) throws UnicoMensagemUsuarioException {
		List<NotaFiscalDocumentoFinanceiro> listaFinalizadoresNota = NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(idNotaFiscal);

		if (Util.listNullOrEmpty(listaFinalizadoresNota)) {
			return BigDecimal.ZERO;
		}

		BigDecimal valorTaxaConsiderada = BigDecimal.ZERO;

		// The reference lists are loaded only when at least one document has a POS type. Non-POS
		// notes skip the lookups and end with a zero total.
		boolean notaPOS = listaFinalizadoresNota.stream().anyMatch(a -> a.getTipoPOS() != null);
		List<AdministradoraCartao> listaAdmCartao = new ArrayList<>();
		List<AdministradoraCartaoTaxa> listaAdmCartaoTaxa = new ArrayList<>();
		List<BandeiraAdmCartaoTaxa> listaBandeiraAdmCartaoTaxa = new ArrayList<>();
		List<Finalizador> listaFinalizador = new ArrayList<>();
		List<RelacionaBandeira> listaRelacionaBandeira = null;

		if (notaPOS) {
			List<Long> listaIdsAdm = listaFinalizadoresNota.stream().map(a -> a.getIdAdministradoraPOS()).collect(Collectors.toList());
			if (listaIdsAdm.size() > 0) {
				listaAdmCartao = AdministradoraCartaoRN.getInstance().buscarListaPorIds(listaIdsAdm);
				listaAdmCartaoTaxa = AdministradoraCartaoTaxaRN.getInstance().buscarListaPorListaIdsAdministradoras(listaIdsAdm);
				listaRelacionaBandeira = RelacionaBandeiraRN.getInstance().buscarLista();
			}
			
			// Collects the brand ids of every brand link, not only those used by this note. Their
			// rates then make up the list searched per document below.
			List<Long> idsBandeiras = new ArrayList<>();
			if (listaRelacionaBandeira != null) {
				for (RelacionaBandeira relacionaBandeira : listaRelacionaBandeira) {
					if (relacionaBandeira != null) {
						idsBandeiras.add(relacionaBandeira.getIdBandeira());
					}
				}
			}
			
			if (!idsBandeiras.isEmpty()) {
				listaBandeiraAdmCartaoTaxa = BandeiraAdmCartaoTaxaRN.getInstance().buscarTodosPorIdBandeiraAdm(idsBandeiras);
			}
			listaFinalizador = FinalizadorRN.getInstance().buscarLista();
		}

		AdministradoraCartao administradoraCartao;
		RelacionaBandeira relacionaBandeira;
		Long idBandeira;
		Finalizador finalizador;

		for (NotaFiscalDocumentoFinanceiro notaFiscalDocumentoFinanceiro : listaFinalizadoresNota) {
			if (notaFiscalDocumentoFinanceiro.getTipoPOS() == null) {
				continue;
			}

			// With a payment type given, documents of any other type add nothing.
			if ((tipoPagamentoPOS != null) && !tipoPagamentoPOS.equals(notaFiscalDocumentoFinanceiro.getTipoPagamentoPOS())) {
				continue;
			}

			administradoraCartao = null;

			// The document's administrator must be among those loaded and must have an entity.
			// Either failure aborts the whole calculation.
			for (AdministradoraCartao admCartaoItem : listaAdmCartao) {
				if ((admCartaoItem != null) && (admCartaoItem.getId().equals(notaFiscalDocumentoFinanceiro.getIdAdministradoraPOS()))) {
					administradoraCartao = admCartaoItem;
					break;
				}
			}

			if (administradoraCartao == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));

			} else if (Util.longNullOuZero(administradoraCartao.getIdEntidade())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
						new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(administradoraCartao.getNome()).toString());
			}
	
			// The finalizer is matched by the document type of the POS type's finalizer. The first
			// match is used, and it must have a back-office document type.
			finalizador = listaFinalizador.stream().filter(p->p.getTipoDocumento().getId().equals(notaFiscalDocumentoFinanceiro.getTipoPOS().getTipoDocumentoFinalizador().getId())).findFirst().orElse(null);
			
			if (finalizador == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
						new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(notaFiscalDocumentoFinanceiro.getTipoPagamentoPOS()).toString());
	
			} else if (Util.stringNullOrEmpty(finalizador.getTipoDocumentoRetaguarda())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
						new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(finalizador.getNome()).toString());
	
			}

			BigDecimal valorTaxa = BigDecimal.ZERO;

			relacionaBandeira = null;
			// The brand link is sought only when the document carries a brand id. It must match
			// both the administrator and the brand.
			if (!Util.longNullOuZero(notaFiscalDocumentoFinanceiro.getIdBandeiraPOS())) {
				for (RelacionaBandeira relacionaBandeiraItem : listaRelacionaBandeira) {
					if ((relacionaBandeiraItem.getIdAdministradora().equals(administradoraCartao.getId()))
							&& (relacionaBandeiraItem.getIdBandeira().equals(notaFiscalDocumentoFinanceiro.getIdBandeiraPOS()))) {
						relacionaBandeira = relacionaBandeiraItem;
						break;
					}
				}
			}

			if (relacionaBandeira != null) {
				BandeiraAdmCartaoTaxa adminCartaoTaxaEncontrada = null;

				idBandeira = relacionaBandeira.getIdBandeira();
				// There is no break, so the last brand rate with the same installment count wins.
				// Credit is picked when the POS type equals CREDITO, and debit otherwise.
				for (BandeiraAdmCartaoTaxa taxaAdministradoraCartao : listaBandeiraAdmCartaoTaxa) {
					if ((taxaAdministradoraCartao != null) && (taxaAdministradoraCartao.getIdRelacionaBandeira().equals(idBandeira))
							&& (taxaAdministradoraCartao.getNumeroParcelas() == notaFiscalDocumentoFinanceiro.getParcelasPOS().intValue())) {
						adminCartaoTaxaEncontrada = taxaAdministradoraCartao;
					}
				}
				
				if (adminCartaoTaxaEncontrada != null) {
					if (notaFiscalDocumentoFinanceiro.getTipoPOS().equals(TipoPOS.CREDITO)) {
						valorTaxa = adminCartaoTaxaEncontrada.getTaxaCredito();
					} else {
						valorTaxa = adminCartaoTaxaEncontrada.getTaxaDebito();
					}
				}
			}

			// A zero or missing brand rate falls back to the administrator's rate. Before that, a
			// name is required, taken from the document or else from the administrator.
			if (valorTaxa.compareTo(BigDecimal.ZERO) == 0) {
				String nomeAdministradora = notaFiscalDocumentoFinanceiro.getNomeAdministradoraPOS();
				if (Util.stringNullOrEmpty(nomeAdministradora)) {
					nomeAdministradora = administradoraCartao.getNome();
				}
				
				if (Util.stringNullOrEmpty(nomeAdministradora)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}
					
				AdministradoraCartaoTaxa administradoraCartaoTaxaEncontrada = null;

				// Again the last matching installment rate wins. This fallback picks credit
				// through the POS type's TEF form rather than the POS type itself.
				for (AdministradoraCartaoTaxa taxaAdministradoraCartao : listaAdmCartaoTaxa) {
					if ((taxaAdministradoraCartao != null) && (taxaAdministradoraCartao.getNumeroParcelas() == notaFiscalDocumentoFinanceiro.getParcelasPOS().intValue())
							&& (taxaAdministradoraCartao.getIdAdministradora().equals(administradoraCartao.getId()))) {
						administradoraCartaoTaxaEncontrada = taxaAdministradoraCartao;							
					}
				}					

				if (administradoraCartaoTaxaEncontrada != null) {
					if (notaFiscalDocumentoFinanceiro.getTipoPOS().getTipoTef() == TipoFormaPagamentoTef.CREDITO) {
						valorTaxa = administradoraCartaoTaxaEncontrada.getTaxaCredito();
					} else {
						valorTaxa = administradoraCartaoTaxaEncontrada.getTaxaDebito();
					}
				}
			}
			
			// Each fee is divided at 6 decimals and then rounded to 2, both HALF_EVEN, before it
			// is added. Example: 100.33 at 1.99 gives 1.996567, then 2.00.
			valorTaxaConsiderada = valorTaxaConsiderada.add(
					notaFiscalDocumentoFinanceiro.getValor().multiply(valorTaxa)
					.divide(Util.CEM, 6, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
		}

		return valorTaxaConsiderada;
	}
	
	public DataValorCompraCliente buscarDataValorCompraCliente(Long idEntidade, TipoRetornoDataValorCompraCliente tipoRetorno) {
		return getDao().buscarDataValorCompraCliente(idEntidade, tipoRetorno);
	}
	
	public boolean isEntradaTerceiros(Long idNotaFiscal) {		
		return getDao().isEntradaTerceiros(idNotaFiscal);
	}
	
	// Finds the entry item of the same product and filial that comes right after the given item in
	// the query's sort order. Returns null when the given item is not found or is the last one.
	public NotaFiscalItem buscarEntradaPosteriorNotaProduto(Long idProduto, Long idNotaItem, Long idFilial) {

		NotaFiscalItem notaFiscalItemEncontrada = null;
		
		// Every matching row is read into memory, and the sequence is then walked in Java to find
		// the position of the given item.
		USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(), XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(EMPTY));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// With a null product id there is no product filter, and the scan covers all entry items
		// of the filial.
		if (idProduto != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

		Sql sql = new Sql(select);
		sql.executaQuery();

		List<Map<String, Object>> listaItem = new ArrayList<>();
		Map<String, Object> mapItem;

		Long idItemProximo = null;
		boolean proximo = false;

		while (sql.next()) {
			mapItem = new HashMap<>();
			mapItem.put(EMPTY, sql.getLong(""));

			mapItem.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			listaItem.add(mapItem);
		}
		sql.close();

		// Example: rows ordered A, B, C with idNotaItem matching B. The flag is set at B, and C's
		// id is taken on the next step.
		for (Map<String, Object> item : listaItem) {
			if (proximo) {
				idItemProximo = (Long) item.get(EMPTY);
				break;
			}

			if (((Long) item.get(XorStringDecoderB.decryptWithFixedKey(""))).equals(idNotaItem)) {
				proximo = true;
			}
		}

		// The full item is loaded only after the scan, and only for the id found.
		if (idItemProximo != null) {
			notaFiscalItemEncontrada = NotaFiscalItemCommonRN.getInstance().buscarPorId(idItemProximo);
		}

		return notaFiscalItemEncontrada;
	}
	
	// Web variant of the same lookup. It excludes the given item in SQL and limits the result to
	// one row, so it returns the first other entry item in sort order, not the one after the given
	// item. Returns null when no row matches.
	public Map<String, Object> buscarEntradaPosteriorNotaProdutoWeb(Long idProduto, Long idNotaItem, Long idFilial) {

		Map<String, Object> item = null;
		USelect select = new USelect(NotaFiscalItemCommonRN.getInstance().getTabela(), XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		if (idProduto != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, idNotaItem));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();

		// The single row becomes a map of two ids, two decimals, a date and a string, all keyed by
		// column.
		while (sql.next()) {
			item = new HashMap<>();
			item.put("", sql.getLong(""));
			item.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			item.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			item.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			item.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			item.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();

		return item;
	}
	
	public NotaFiscal buscarNotaFiscalPorIdWeb(Long idNotaFiscal) {
		return getDao().buscarNotaFiscalPorIdWeb(idNotaFiscal);
	}
	
	public NotaFiscal buscarPorIdTransacaoFinanceira(Long idTransacaoFinanceira) {
		return getDao().buscarPorIdTransacaoFinanceira(idTransacaoFinanceira);
	}
	
	public List<NotaFiscal> buscarNotasParaExclusaoPatch(Sessao sessao, LocalDate dat1, LocalDate dat2) {
		return getDao().buscarNotasParaExclusaoPatch(sessao, dat1, dat2);
	}

	// Decides whether stock movement is recorded now or waits for conference. With modo 1 and no
	// conference status, the flag is forced to true.
	protected void atualizarMovimentacaoConferenciaNF(int modo, NotaFiscal notaFiscal) {
		if (modo == 1 && notaFiscal.getStatusConferencia() == null) {
            notaFiscal.setMovimentacaoGravadaConferencia(true);
            return;
        }

        // Once set, the flag never goes back to false.
        if (notaFiscal.isMovimentacaoGravadaConferencia()) {
        	return;
        }
        
        // The flag stays false only for an entry note under cost/price management whose conference
        // is PENDENTE. Example: an exit note always gets true.
        notaFiscal.setMovimentacaoGravadaConferencia(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) 
        		|| !notaFiscal.isNotaEntrada() 
        		|| !StatusConferencia.PENDENTE.equals(notaFiscal.getStatusConferencia()));
	}

}
