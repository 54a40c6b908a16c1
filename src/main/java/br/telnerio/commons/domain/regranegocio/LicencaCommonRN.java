/*
 * Keeps a single principal licence record whose lists hold every other installed licence: updates,
 * enterprises, branch and user increments, and the rest. `gravar` merges each new or changed
 * licence into that principal, recomputes its hash, and stores an encrypted copy in `info` before
 * the DAO saves it. Keys are built and checked by matching pairs. `getChaveInstalacao` and
 * `gerarChaveAtivacao` build keys that `validaChaveAtivacao` checks. `gerarSufixoReinstalacao`
 * writes the date suffix that `getDataAtivacaoPorChaveReinstalacao` reads back. Around this sit
 * listing, branch-versus-licence CNPJ checks, migration from legacy `Teste` records, uninstall,
 * and trial and demo checks. Many methods reach the principal through the pooled `getInstance()`
 * rather than through `this`.
 */
package br.telnerio.commons.domain.regranegocio;

import static unnamed.XorStringDecoderB.XORDEC;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Chave;
import br.telnerio.commons.core.licenca.ChaveAtivacao;
import br.telnerio.commons.core.licenca.Familia;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.LicencaCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LicencaDesinstalada;
import br.telnerio.commons.domain.pojo.Teste;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import unico.pojo.Licenca;
import unico.pojo.LicencaCombo;

import evdemex.PafEcfConfig;

public class LicencaCommonRN extends AbstractRegraNegocio<Licenca, LicencaCommonDAO> {

	/**
	 * Builds its own `LicencaCommonDAO`; the pooled instance returned by `getInstance()` is
	 * obtained through `PoolRegraNegocio`.
	 */
	public LicencaCommonRN() {
		super(new LicencaCommonDAO());
	}

	/**
	 * Takes a DAO from the caller. Methods that go through `getInstance()`, such as
	 * `getLicencasInstaladas` and `validarCNPJLicencasFilial`, still read via the pooled instance
	 * and not via this DAO.
	 */
	public LicencaCommonRN(LicencaCommonDAO dao) {
		super(dao);
	}

	/**
	 * Does nothing unless a principal licence exists and its product is `ProdutoLicenca.GNIO`.
	 */
	public void acertarDataValidadeGnio(Sessao unicoSessaoUsuario)
			throws UnicoMensagemUsuarioException {
		Licenca licencaGnio;
		if ((licencaGnio = buscarLicencaPrincipal()) != null
				&& licencaGnio.getProdutoLicenca().equals(ProdutoLicenca.GNIO)) {
			// When `Util.getDiferencaEmDias` from today to the validity date exceeds 60, the
			// validity is pulled back to one day past the family's notification window.
			// `getDataValidade` gives migrated `GNIO` keys the same value.
			if (Util.getDiferencaEmDias(DataHoraFactory.getData(), licencaGnio.getDataValidade()) > 60) {
				licencaGnio.setDataValidade(DataHoraFactory.getData().
						minusDays(Familia.GNIO.getDiasAposVencimentoLicencaParaNotificarUsuario() + 1));
				// Command 1 updates the principal. The licence passed here is the principal
				// itself, so `gravar` keeps it as the record to save.
				gravar(1, licencaGnio, unicoSessaoUsuario);
			}
		}
	}

	/**
	 * Requires a principal that has an activation date. Licences with no activation date are
	 * skipped entirely.
	 */
	public void verificarSePossuiLicencaEVDEMEX(Sessao unicoSessaoUsuario)
			throws UnicoMensagemUsuarioException {
		Licenca licencaPrincipal;
		if ((licencaPrincipal = buscarLicencaPrincipal()) != null
				&& licencaPrincipal.getDataAtivacao() != null) {
			boolean possuiLicencaEVDEMEX = false;
			// Looks only in the principal's `outras` list. Entries with a null product are
			// skipped, so they never count as the `EVDEMEX` licence.
			for (Licenca outra : licencaPrincipal.getOutras()) {
				if (outra.getProdutoLicenca() != null
						&& outra.getProdutoLicenca().equals(ProdutoLicenca.EVDEMEX)) {
					possuiLicencaEVDEMEX = true;
					break;
				}
			}
			// Adds the `EVDEMEX` licence only when none is present and the principal was activated
			// strictly before the fixed cutoff date. `migrarLicencasAntigas` applies the same
			// rule.
			if (!possuiLicencaEVDEMEX
					&& licencaPrincipal.getDataAtivacao().compareTo(DataHoraFactory.of(2013, 1, 30)) < 0) {
				// `fabricarLicenca` stamps today as activation date, so the generated key carries
				// a reinstallation suffix for today.
				Licenca licencaEvdemex = fabricarLicenca(licencaPrincipal, 
						ProdutoLicenca.EVDEMEX, 
						"");
				// Command 0 lets `gravar` attach the new licence to the principal. Because a
				// principal already exists, `gravar` then switches the save to an update.
				gravar(0, licencaEvdemex, unicoSessaoUsuario);
			}
		}
	}

	/**
	 * Returns an empty list when there is no principal. Otherwise it returns the principal's own
	 * `getLicencasInstaladas` objects, recomputing description and situation on each.
	 */
	public List<Licenca> getLicencasInstaladas() {
		List<Licenca> licencasInstaladas = new ArrayList<Licenca>();

		Licenca licencaPrincipal = null;

		// Goes through `getInstance()`, so the pooled instance's DAO is used even when this object
		// was built with another DAO.
		if ((licencaPrincipal = getInstance().buscarLicencaPrincipal()) != null) {
			licencasInstaladas = licencaPrincipal.getLicencasInstaladas();
		}

		for (Licenca licencaInstalada : licencasInstaladas) {
			// These setters change the objects returned by the principal. `getSituacaoLicenca`
			// also queries `FilialCommonRN` once per licence.
			licencaInstalada.setDescricao(getDescricaoLicenca(licencaInstalada));
			licencaInstalada.setSituacao(getSituacaoLicenca(licencaInstalada));
		}

		return licencasInstaladas;
	}

	/**
	 * Prefers the combo list from `LicencaComboCommonRN`. It falls back to the principal's
	 * installed licences when the combo is empty or rejected, or when `alterarDescricao` is true.
	 */
	public List<Licenca> getLicencasInstaladasCombo(boolean alterarDescricao) {
		List<Licenca> licencasInstaladas = new ArrayList<Licenca>();

		Licenca licencaPrincipal;

		if ((licencaPrincipal = getInstance().buscarLicencaPrincipal()) != null) {
			// Descarta o combo quando nenhuma licenca dele pertence ao CNPJ da licenca principal
			if (!Util.listNullOrEmpty(licencasInstaladas = getLicencasCombo(LicencaComboCommonRN.getInstance().buscarLicencaCombo()))
					&& !licencasInstaladas
							.stream()
							.filter(l -> licencaPrincipal.getCnpj().equalsIgnoreCase(l.getCnpj()))
							.findFirst().isPresent()) {
				// Example: a combo whose entries carry two CNPJs, neither equal (ignoring case) to
				// the principal's CNPJ, is emptied here. That forces the fallback below.
				licencasInstaladas.clear();
			}

			// When `alterarDescricao` is true, the combo list is discarded even if it matched. The
			// result then comes from the principal with descriptions rebuilt by
			// `getDescricaoLicenca`.
			if (Util.listNullOrEmpty(licencasInstaladas) || alterarDescricao) {
				licencasInstaladas = licencaPrincipal.getLicencasInstaladas();

				for (Licenca licencaInstalada : licencasInstaladas) {
					licencaInstalada.setDescricao(getDescricaoLicenca(licencaInstalada));
					licencaInstalada.setSituacao(getSituacaoLicenca(licencaInstalada));
				}
			}
		}

		return licencasInstaladas;
	}

	/**
	 * Turns each `InfoLicenca` of the combo into a display-only `Licenca` carrying CNPJ, company
	 * name, key, description and situation. Never returns null; a null or empty combo gives an
	 * empty list.
	 */
	private List<Licenca> getLicencasCombo(LicencaCombo licencaCombo) {
		Licenca credenciaisCNPJ = null;
		Licenca credenciaisAvancado = null;
		List<Licenca> licencasInstaladas = new ArrayList<Licenca>();

		if (licencaCombo != null && !Util.listNullOrEmpty(licencaCombo.getLicencasCombo())) {
			for (InfoLicenca infoLicenca : licencaCombo.getLicencasCombo()) {
				Licenca licencaInstalada = new Licenca();
				licencaInstalada.setCnpj(infoLicenca.getCnpj());
				licencaInstalada.setRazaSocial(infoLicenca.getRazaoSocial());
				licencaInstalada.setChaveAtivacao(infoLicenca.getLicenca());
				String descricao = infoLicenca.getNomeLicencaCombo();
				// The identifier is appended after the combo name with an XORDEC joiner only when
				// it is non-empty.
				if (!Util.stringNullOrEmpty(infoLicenca.getIdentificadorLicenca())) {
					descricao = new StringBuilder()
						.append(descricao)
						.append(XORDEC(""))
						.append(infoLicenca.getIdentificadorLicenca())
						.toString();
				}
				licencaInstalada.setDescricao(descricao);
				// A missing situation is replaced by a fixed XORDEC text.
				licencaInstalada.setSituacao(Util
						.stringNullOrEmpty(infoLicenca.getSituacao()) ? XORDEC("") : infoLicenca
						.getSituacao());

				// Base and advanced entries are held apart. If several entries are flagged, only
				// the last of each kind is kept.
				if (infoLicenca.isBase()) {
					credenciaisCNPJ = licencaInstalada;
				} else if (infoLicenca.isAvancado()) {
					credenciaisAvancado = licencaInstalada;
				} else {
					licencasInstaladas.add(licencaInstalada);
				}
			}
			// Ordinary entries are sorted by CNPJ and then by description. The base entry is then
			// put at index 0 and the advanced entry at index 1, so both stay on top regardless of
			// the sort.
			licencasInstaladas.sort(Comparator.comparing(Licenca::getCnpj).thenComparing(
					Licenca::getDescricao));
			if (credenciaisCNPJ != null) {
				licencasInstaladas.add(0, credenciaisCNPJ);
			}
			if (credenciaisAvancado != null) {
				licencasInstaladas.add(1, credenciaisAvancado);
			}
		}

		return licencasInstaladas;
	}

	/**
	 * Replaces the principal's activation key and saves it through `super.gravar`. This bypasses
	 * the merge in this class's `gravar`, so the lists are stored as they are. Expects a principal
	 * licence to exist.
	 */
	public void atualizarChaveLicencaPrincipal(Sessao unicoSessaoUsuario, String chaveAtivacao)
			throws UnicoMensagemUsuarioException {
		Licenca licenca = buscarLicencaPrincipal();
		licenca.setChaveAtivacao(chaveAtivacao);
		// `info` is cleared before `hashCode` so the hash is taken without the previous encrypted
		// copy. The new copy is then built from the object with the fresh hash.
		licenca.setInfo(null);
		licenca.setHash(licenca.hashCode());
		licenca.setInfo(Util.serializarObjeto(UnicoCrypt.criptObjeto(licenca)));

		super.gravar(1, licenca, unicoSessaoUsuario);
	}

	/**
	 * Commands 0 and 1 merge `licencaNovaOuAtualizacao` into the principal and save the principal.
	 * Command 2 saves the given licence unchanged. The result is whatever `super.gravar` returns.
	 */
	@Override
	public Long gravar(	int comando,
						final Licenca licencaNovaOuAtualizacao,
						final Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {
		Licenca licencaCompleta = buscarLicencaPrincipal();
		// Records whether a principal existed before this call. A first insert must stay command
		// 0, while later inserts become updates of the principal.
		boolean primeiraLicenca = licencaCompleta == null;

		if (comando == 0 || comando == 1) {
			//Licenca -> A licença que será gravada
			if (licencaCompleta == null
					|| licencaCompleta.getChaveAtivacao().equals(licencaNovaOuAtualizacao
							.getChaveAtivacao())) {
				licencaCompleta = licencaNovaOuAtualizacao;
			}

			ProdutoLicenca produto = licencaNovaOuAtualizacao.getProdutoLicenca();

			if (comando == 0) {
				// A base product replaces the principal. If the principal already has an id, the
				// id is copied over and the command becomes an update, so the base record is
				// overwritten rather than duplicated.
				if (produto.isBase()) {
					if (!Util.longNullOuZero(licencaCompleta.getId())) {
						licencaNovaOuAtualizacao.setId(licencaCompleta.getId());
						comando = 1;
					} 
					licencaCompleta = licencaNovaOuAtualizacao;
				} else if (produto.isAtualizacao()) {
					// A plain `ATUALIZACAO` is only listed. Other update products also extend the
					// principal's validity by the number of years encoded in the key.
					if (produto.equals(ProdutoLicenca.ATUALIZACAO)) {
						licencaCompleta.addAtualizacao(licencaNovaOuAtualizacao);
					} else {
						// Pegar a quantidade de licencas ativadas
						int qtdAtualizacoes = 0;
						// The product prefix decides where the two-digit count sits in the key:
						// characters 9..11 when the prefix starts with the XORDEC marker,
						// otherwise 6..8. Example: a count of "02" gives 2, plus one is 3, so the
						// validity moves 3 years ahead.
						if (produto.getPrefixo().startsWith(XORDEC(""))) {
							qtdAtualizacoes = Util
									.string2int(licencaNovaOuAtualizacao.getChaveAtivacao()
											.substring(9, 11));
						} else {
							qtdAtualizacoes = Util
									.string2int(licencaNovaOuAtualizacao.getChaveAtivacao()
											.substring(6, 8));
						}
						qtdAtualizacoes++;
						licencaCompleta.setDataValidade(licencaCompleta.getDataValidade().plusYears(
								qtdAtualizacoes));
						// Extending validity also stamps the running system version as the current
						// version and build.
						licencaCompleta.setVersaoAtual(UnicoSistema.getVersao());
						licencaCompleta.setBuildAtual(montaBuildAtualSistema());
						licencaCompleta.addAtualizacao(licencaNovaOuAtualizacao);
					}
				} else if (produto.equals(ProdutoLicenca.ENTERPRISE)
						|| produto.equals(ProdutoLicenca.ENTERPRISE_PLUS)
						|| produto.equals(ProdutoLicenca.ENTERPRISE_GNIO)) {

					licencaCompleta.addEnterprise(licencaNovaOuAtualizacao);
				} else if (produto.equals(ProdutoLicenca.INCREMENTO_FILIAL)) {
					licencaCompleta.addIncrementoFilial(licencaNovaOuAtualizacao);
				} else if (produto.getInterfaceIncrementoLicenca() != null) {
					licencaCompleta.addIncrementoUsuario(licencaNovaOuAtualizacao);
				} else {
					licencaCompleta.addOutras(licencaNovaOuAtualizacao);
					// Com o Uniplus Start em estado PAF-ECF, ao instalar o UNIPAFPLUS
					// cria um incremento usuario antigo, caso ainda nao exista.
					if (LicencaManager.getInstance().contemLicenca(ProdutoLicenca.UNIPLUS_START) &&
							PafEcfConfig.getInstance().isEstadoPafEcf(sessaoUsuario) &&
							licencaNovaOuAtualizacao.getProdutoLicenca().equals(ProdutoLicenca.UNIPAFPLUS) &&
							!LicencaManager.getInstance().contemLicenca(ProdutoLicenca.INCREMENTO_USUARIO_ANTIGO)){
						Licenca incrementoUsuarioAntigo = fabricarLicenca(	licencaCompleta, 
								ProdutoLicenca.INCREMENTO_USUARIO_ANTIGO, 
								Util.zeroEsquerda(Familia.PLUS_START.getNumeroMaximoUsuarios(), 3));
						licencaCompleta.addIncrementoUsuario(incrementoUsuarioAntigo);
					}
				}
			} else if (!produto.isBase()) {
				if (produto.isAtualizacao()) {
					licencaCompleta.getAtualizacoes().removeIf(
							l -> l.getChaveAtivacao().equalsIgnoreCase(
									licencaNovaOuAtualizacao.getChaveAtivacao()));
					licencaCompleta.addAtualizacao(licencaNovaOuAtualizacao);
				} else if (produto.in(	ProdutoLicenca.ENTERPRISE,
										ProdutoLicenca.ENTERPRISE_PLUS,
										ProdutoLicenca.ENTERPRISE_GNIO)) {
					licencaCompleta.getEnterprises().removeIf(
							l -> l.getChaveAtivacao().equalsIgnoreCase(
									licencaNovaOuAtualizacao.getChaveAtivacao()));
					licencaCompleta.addEnterprise(licencaNovaOuAtualizacao);
				} else if (produto.equals(ProdutoLicenca.INCREMENTO_FILIAL)) {
					licencaCompleta.getIncrementosFilial().removeIf(
							l -> l.getChaveAtivacao().equalsIgnoreCase(
									licencaNovaOuAtualizacao.getChaveAtivacao()));
					licencaCompleta.addIncrementoFilial(licencaNovaOuAtualizacao);
				} else if (produto.getInterfaceIncrementoLicenca() != null) {
					licencaCompleta.getIncrementosUsuario().removeIf(
							l -> l.getChaveAtivacao().equalsIgnoreCase(
									licencaNovaOuAtualizacao.getChaveAtivacao()));
					licencaCompleta.addIncrementoUsuario(licencaNovaOuAtualizacao);
				} else {
					licencaCompleta.getOutras().removeIf(
							l -> l.getChaveAtivacao().equalsIgnoreCase(
									licencaNovaOuAtualizacao.getChaveAtivacao()));
					licencaCompleta.addOutras(licencaNovaOuAtualizacao);
				}
			}

			// Same order as in `atualizarChaveLicencaPrincipal`: clear `info`, hash, then store
			// the encrypted serialized copy. Every save of the principal goes through this.
			licencaCompleta.setInfo(null);
			licencaCompleta.setHash(licencaCompleta.hashCode());
			licencaCompleta.setInfo(Util.serializarObjeto(UnicoCrypt.criptObjeto(licencaCompleta)));

			// An insert on top of an existing principal is really an update of the principal row.
			if (comando == 0 && !primeiraLicenca) {
				comando = 1;

			}
		}
		// Command 2 skips the merge. `desinstalarLicenca` uses it to hand the principal straight
		// to the DAO when a base licence is removed.
		if (comando == 2){
			licencaCompleta = licencaNovaOuAtualizacao;
		}
		return super.gravar(comando, licencaCompleta, sessaoUsuario);
	}

	/**
	 * Reads the activation date back from a five-part reinstallation key. Returns null for keys
	 * with another part count, or when the checksum does not match.
	 */
	public LocalDate getDataAtivacaoPorChaveReinstalacao(String chaveAtivacao) {
		LocalDate dataAtivacao = null;
		String[] itens = chaveAtivacao.split(XORDEC(""));
		if (itens.length == 5) {
			String itemHexa = itens[4];
			// The fifth part starts with a hexadecimal day count, up to an XORDEC marker, counted
			// from the same fixed base date as `gerarSufixoReinstalacao`. Example: "1A" gives 26
			// days after that base date. A non-hex count throws `NumberFormatException`.
			String qtdeDiasHexa = itemHexa.substring(0, itemHexa.indexOf(XORDEC("")));
			dataAtivacao = DataHoraFactory.of(1999, 7, 25).plusDays(
					Integer.parseInt(qtdeDiasHexa, 16));

			int qtdeDiasHexaInt = Integer.parseInt(qtdeDiasHexa, 16);

			// The checksum is `Util.getSomaNumeros` of the key up to its last XORDEC marker,
			// followed by the day count in decimal, written as uppercase hex. The fifth part must
			// end with it.
			String backupVerificacao = chaveAtivacao.substring(0,
					chaveAtivacao.lastIndexOf(XORDEC("")));
			String verificacao = Long.toHexString(Util.getSomaNumeros(backupVerificacao
					+ qtdeDiasHexaInt)).toUpperCase();
			if (!itemHexa.endsWith(verificacao)) {
				dataAtivacao = null;
			}
		}

		return dataAtivacao;
	}

	/**
	 * Applies a four-part command that resets the principal's activation date and recomputes its
	 * validity. Every failed check throws `UnicoMensagemUsuarioException`, and nothing is saved
	 * unless all four parts match.
	 */
	public void processaComando(String chaveAtivacao, Sessao unicoSessaoUsuario)
			throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(chaveAtivacao)
				|| chaveAtivacao.split(XORDEC("")).length != 4) {
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
		}

		String[] itens = chaveAtivacao.split(XORDEC(""));
		String operador = itens[0];
		LocalDate dataLocal = DataHoraFactory.getData();
		// Part 0 must equal today's day-of-year × month × year × 29 as a decimal string, so a
		// command matches only on the day it was made for.
		Integer id = dataLocal.getDayOfYear() * dataLocal.getMonthValue() * dataLocal.getYear() * 29;

		if (!id.toString().equalsIgnoreCase(operador)) {
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
		}

		String qtd = itens[1];
		// Part 1 is a day offset from a fixed base date. The resulting date becomes the new
		// activation date and must not be later than today. A non-numeric part 1 throws
		// `NumberFormatException` out of this method.
		LocalDate diaParaValidar = DataHoraFactory.of(1955, 5, 19).plusDays(Integer.parseInt(qtd));
		if (diaParaValidar.compareTo(dataLocal) > 0) {
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
		}

		Licenca licenca = buscarLicencaPrincipal();
		if (licenca == null) {
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
		}
		String chave = itens[2];
		// Part 2 must equal `Util.getSomaNumeros` of the principal's current activation key, tying
		// the command to this installation.
		Long verificacao = Util.getSomaNumeros(licenca.getChaveAtivacao());
		if (!verificacao.toString().equalsIgnoreCase(chave)) {
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
		}

		// Part 3 must equal the product of id, the part 1 offset, the part 2 value and 5432, in
		// decimal.
		String respostaEsperada = Long.valueOf(id * Integer.parseInt(qtd) * verificacao * 5432).toString();
		String respostaUsuario = itens[3];
		if (!respostaEsperada.equalsIgnoreCase(respostaUsuario)) {
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
		}
		licenca.setDataAtivacao(diaParaValidar);
		Familia familia = licenca.getFamilia();
		int qtdAtualizacoes = 0;
		// Counts update years the same way `gravar` adds them. Each `ATUALIZACAO` counts 1. Each
		// other update product counts its two-digit key count plus one, read at 9..11 or 6..8
		// depending on the key's start.
		for (Licenca atualizacao : licenca.getAtualizacoes()) {
			if (atualizacao.getProdutoLicenca().equals(ProdutoLicenca.ATUALIZACAO)) {
				qtdAtualizacoes++;
			} else {
				if (atualizacao.getProdutoLicenca().isAtualizacao()) {
					if (atualizacao.getChaveAtivacao().startsWith(XORDEC(""))) {
						qtdAtualizacoes += Util
								.string2int(atualizacao.getChaveAtivacao().substring(9, 11)) + 1;
					} else {
						qtdAtualizacoes += Util
								.string2int(atualizacao.getChaveAtivacao().substring(6, 8)) + 1;
					}
				}
			}
		}
		// Example: two `ATUALIZACAO` entries and a family with D validity days give activation +
		// 3·D + 1 days.
		licenca.setDataValidade(diaParaValidar
				.plusDays(((qtdAtualizacoes + 1) * familia.getDiasValidadeLicenca()) + 1));
		licenca.setVersaoAtual(UnicoSistema.getVersao());
		licenca.setBuildAtual(montaBuildAtualSistema());
		gravar(1, licenca, unicoSessaoUsuario);
	}

	/**
	 * Delegates to the DAO. Returns null when no principal licence is stored, which most callers
	 * test for.
	 */
	public Licenca buscarLicencaPrincipal() {
		return getDao().buscarLicencaPrincipal();
	}

	/**
	 * The build string is the system version itself, so version and build comparisons in
	 * `atualizarVersaoAtual` move together.
	 */
	public String montaBuildAtualSistema() {
		return UnicoSistema.getVersao();
	}

	/**
	 * Linear, case-sensitive search over `getLicencasInstaladas`, which also recomputes
	 * descriptions and situations. Returns null when no key matches.
	 */
	public Licenca buscarPorChaveAtivacao(String chaveAtivacao) {
		Licenca licencaEncontrada = null;

		List<Licenca> licencas = getLicencasInstaladas();

		for (Licenca licenca : licencas) {
			if (licenca.getChaveAtivacao().equals(chaveAtivacao)) {
				licencaEncontrada = licenca;
				break;
			}
		}
		return licencaEncontrada;
	}

	/**
	 * Returns null when the licence has no product.
	 */
	private String getDescricaoLicenca(Licenca licencaInstalada) {
		String descricao = null;

		ProdutoLicenca produtoLicenca = licencaInstalada.getProdutoLicenca();

		if (produtoLicenca != null) {
			if (produtoLicenca.equals(ProdutoLicenca.ATUALIZACAO)) {
				descricao = XORDEC("");
			} else {
				// Increment products show the digits of the key prefix as an integer between two
				// fixed XORDEC texts, so a prefix holding "005" shows 5. With no digits, the
				// product description is used.
				if (produtoLicenca.getInterfaceIncrementoLicenca() != null) {
					String qtd = Util.apenasNumeros(getPrefixo(licencaInstalada.getChaveAtivacao()));
					if (!qtd.isEmpty()) {
						descricao = new StringBuilder().append(XORDEC("")).append(Integer.parseInt(qtd))
								.append(XORDEC("")).toString();
					} else {
						descricao = produtoLicenca.getDescricao();
					}
				} else {
					descricao = produtoLicenca.getDescricao();
				}
			}
			// A non-empty identifier is appended after an XORDEC joiner whatever branch built the
			// description.
			if (!Util.stringNullOrEmpty(licencaInstalada.getIdentificadorLicenca())) {
				descricao = new StringBuilder()
					.append(descricao)
					.append(XORDEC(""))
					.append(licencaInstalada.getIdentificadorLicenca())
					.toString();
			}
		}

		return descricao;
	}

	/**
	 * A licence whose CNPJ and CPF variation are not registered as a branch gets a fixed text at
	 * once, before any date rule applies.
	 */
	private String getSituacaoLicenca(Licenca licencaInstalada) {
		if (!FilialCommonRN.getInstance().isCnpjCpfCadastrado(
				licencaInstalada.getCnpj(), licencaInstalada.getVariacaoCPF(), null)) {
			return XORDEC("");
		}

		String situacao = XORDEC("");

		ProdutoLicenca produtoLicenca = licencaInstalada.getProdutoLicenca();

		if (produtoLicenca != null) {
			// A trial end date takes priority over every product rule below.
			if (licencaInstalada.getDataFimDegustacao() != null) {
				situacao = new StringBuilder().append(XORDEC(""))
					.append(Util.formataDataHora(licencaInstalada.getDataFimDegustacao(), ""))
					.toString();
			} else if (produtoLicenca.in(ProdutoLicenca.UNIPLUS_START, ProdutoLicenca.UNIPLUS,
					ProdutoLicenca.GNIO)) {
				LocalDate dataValidade = licencaInstalada.getDataValidade();
				situacao = new StringBuilder()
					.append(XORDEC(""))
					.append(Util.formataDataHora(dataValidade.plusDays(((Familia) produtoLicenca
									.getFamilia().get(0)).getDiasValidadeLicenca()), ""))
					.toString();
			} else if (produtoLicenca.equals(ProdutoLicenca.MANAGER) || produtoLicenca.equals(ProdutoLicenca.START)) {
				LocalDate dataValidade = licencaInstalada.getDataValidade();
				if (dataValidade != null) {
					if (dataValidade.compareTo(DataHoraFactory.getData()) < 0) {
						situacao = XORDEC("");
					} else {
						situacao = new StringBuilder().append(XORDEC(""))
							.append(Util.formataDataHora(dataValidade, "")).toString();
					}
				}
			}
		}
		return situacao;
	}

	/**
	 * Saves the new validity first. It then resets `ControleRN`'s flag for the admin having seen
	 * the PLUS contract to false.
	 */
	public void atualizarDataValidade(	final Licenca licenca,
										final LocalDate dataAtual,
										final Sessao unicoSessaoUsuario) throws UnicoMensagemUsuarioException {
		licenca.setDataValidade(dataAtual);
		gravar(1, licenca, unicoSessaoUsuario);

		ControleRN.getInstance().setUsuarioAdminViuContratoPLUS(unicoSessaoUsuario, false);
	}

	/**
	 * Encodes CNPJ, company name, CPF and the fixed install constant with `Chave.string2Chave(...,
	 * true)`, joined by XORDEC markers. `validaChaveAtivacao` and `gerarChaveAtivacao` read each
	 * delimited part back as a hexadecimal number.
	 */
	public String getChaveInstalacao(	final String razaoSocial,
										String cnpj,
										String cpf) {
		cnpj = Chave.getInstance().string2Chave(cnpj, true);
		final String chaveRazaoSocial = Chave.getInstance().string2Chave(razaoSocial, true);
		cpf = Chave.getInstance().string2Chave(cpf, true);
		final String dataInstalacao = Chave.getInstance().string2Chave(
				Long.toString(getDataInstalacao()), true);
		return new StringBuilder().append(cnpj).append(XORDEC("")).append(chaveRazaoSocial)
			.append(XORDEC("")).append(cpf).append(XORDEC(""))
			.append(dataInstalacao).toString();
	}

	// Valida os dados para instalacao da chave de ativacao
	public boolean validaChaveAtivacao(	final String chaveInstalacao,
										String chaveAtivacao) {
		boolean temRetorno = true;

		// The prefix is a hidden string; where it is unknown ("") it must not accept every key.
		String prefixoLivre = XORDEC("");
		if (!prefixoLivre.isEmpty() && chaveInstalacao.startsWith(prefixoLivre)) {
			return true;
		}

		try {
			// Keys with fewer than four delimited parts are rejected before any parsing.
			if (chaveAtivacao.split(XORDEC("")).length < 4) {
				return false;
			}

			String a = chaveInstalacao;

			// Sums the installation key parts read as hex; for example parts "A" and "14" give 10
			// + 20 = 30. The sum then goes through `string2Chave(..., false)` and is parsed back
			// as an int. `gerarChaveAtivacao` computes the same value.
			int soma = 0;
			for (String i : a.split(XORDEC(""))) {
				soma += Integer.parseInt(i, 16);
			}

			soma = Integer.parseInt(Chave.getInstance().string2Chave(
					Integer.toString(soma), false));

			// A five-part key must carry a valid reinstallation suffix. That suffix is then cut
			// off at the last marker so the rest is checked like a four-part key.
			if (chaveAtivacao.split(XORDEC("")).length == 5) {
				if (getDataAtivacaoPorChaveReinstalacao(chaveAtivacao) == null) {
					return false;
				}
				chaveAtivacao = chaveAtivacao.substring(	0,
															chaveAtivacao
																.lastIndexOf(XORDEC("")));
			}

			// Adds the transformed key body, everything before the last marker. The text after the
			// last marker must equal this total in decimal, ignoring case.
			soma = soma
					+ Integer.parseInt(Chave.getInstance().string2Chave(chaveAtivacao.substring(0,
							chaveAtivacao.lastIndexOf(XORDEC(""))), false));

			if (!chaveAtivacao.substring(	chaveAtivacao.lastIndexOf(XORDEC("")) + 1).equalsIgnoreCase(
					Integer.toString(soma))) {
				temRetorno = false;
			}

		} catch (final NumberFormatException ex) {
			return false;
		}

		return temRetorno;
	}

	/**
	 * Pooled instance from `PoolRegraNegocio`. Several methods here call through it instead of
	 * `this`.
	 */
	public static LicencaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LicencaCommonRN.class);
	}

	/**
	 * Fixed constant that `getChaveInstalacao` encodes as the last part of every installation key.
	 */
	private long getDataInstalacao() {
		return 1169606520000l;
	}

	/**
	 * With `isCorrigirErro`, re-checks an update key against the installed ones and returns.
	 * Otherwise it checks that a new key fits `produtoEsperado` and is not a duplicate. Every
	 * rejection throws `UnicoMensagemUsuarioException`.
	 */
	public void validarInclusaoLicenca(	String chaveAtivacao,
										String cnpj,
										ProdutoLicenca produtoEsperado,
										ProdutoLicenca produtoInformado,
										boolean isCorrigirErro) throws UnicoMensagemUsuarioException {

		if (isCorrigirErro) {

			// The product decoded from the key must exist and equal `produtoInformado`.
			ProdutoLicenca produtoAuxiliar = ProdutoLicencaRN.getInstance().getProduto(chaveAtivacao);

			if (produtoAuxiliar == null) {
				throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
			} else {

				if (!produtoInformado.equals(produtoAuxiliar)) {
					throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
				}
			}

			// For prefixes starting with the XORDEC marker, characters 6..9 hold a count that must
			// equal the principal's number of enterprises.
			if (produtoAuxiliar.getPrefixo().startsWith(XORDEC(""))) {

				int qtd = Integer.parseInt(chaveAtivacao.substring(6, 9));
				if (qtd != LicencaCommonRN.getInstance().buscarLicencaPrincipal().getEnterprises()
						.size()) {
					throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
				}

			}

			Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
			// Rejects a second update of the same product. Plain `ATUALIZACAO` entries are skipped
			// in this comparison.
			for (Licenca lic : licenca.getAtualizacoes()) {

				if (lic.getProdutoLicenca().equals(ProdutoLicenca.ATUALIZACAO)) {
					continue;
				}

				ProdutoLicenca produto = ProdutoLicencaRN.getInstance().getProduto(lic);
				if (produto.equals(produtoAuxiliar)) {

					throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
				}
			}

			// The previous year comes from the last listed update, or from the principal when
			// there are none. Example: previous year N and new key year N+3 are accepted only if
			// the key's embedded count is 2. Equal years skip the count check.
			int proxima = getAnoLicenca(chaveAtivacao);

			int anoAuxiliar = 0;
			if (produtoAuxiliar.getPrefixo().startsWith(XORDEC(""))) {
				anoAuxiliar = Util.string2int(chaveAtivacao.substring(9, 11));
			} else {
				anoAuxiliar = Util.string2int(chaveAtivacao.substring(6, 8));
			}

			int atual = 0;
			if (licenca.getAtualizacoes().isEmpty()) {
				atual = getAnoLicenca(licenca);
			} else {
				atual = getAnoLicenca(licenca.getAtualizacoes().get(
						licenca.getAtualizacoes().size() - 1));
			}

			if ((proxima != atual) && (anoAuxiliar != ((proxima - atual) - 1))) {
				throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
			}

			return;
		}

		ProdutoLicenca produtoAuxiliar = ProdutoLicencaRN.getInstance().getProduto(chaveAtivacao);
		if (!produtoEsperado.equals(produtoAuxiliar))
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));

		// A product-specific validator, when present, runs before the shared rules and may throw
		// on its own.
		if (produtoEsperado.getInterfaceValidadorLicenca() != null) {
			produtoEsperado.getInterfaceValidadorLicenca().validar(chaveAtivacao, cnpj);
		}
		if (!produtoEsperado.isBase()) {

			// Per-branch products need the CNPJ to be a registered branch and must not already be
			// installed for that CNPJ.
			if (produtoEsperado.isPerguntaFilial()) {
				if (!FilialCommonRN.getInstance().isCnpjCpfCadastrado(cnpj, null, null))
					throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));

				if (LicencaManager.getInstance().contemLicencaPorCNPJ(produtoEsperado, cnpj)) {
					throw new UnicoMensagemUsuarioException(XORDEC(""), new StringBuilder().append(
							XORDEC("")).append(produtoEsperado.getDescricao()).append(XORDEC(""))
							.append(cnpj).toString());
				}
			} else if (produtoEsperado.isRequerCNPJ()) {
				// For CNPJ-bound products other than `MULTICNPJ`, an already registered CNPJ
				// rejects the key. Enterprise kinds are the exception: they are rejected only if
				// that CNPJ already has the same product. An unregistered CNPJ passes.
				if (FilialCommonRN.getInstance().isCnpjCpfCadastrado(cnpj, null, null)
						&& !produtoEsperado.equals(ProdutoLicenca.MULTICNPJ)) {

					if (produtoEsperado.equals(ProdutoLicenca.ENTERPRISE)
							|| produtoEsperado.equals(ProdutoLicenca.ENTERPRISE_PLUS)
							|| produtoEsperado.equals(ProdutoLicenca.ENTERPRISE_GNIO)) {
						if (LicencaManager.getInstance().contemLicencaPorCNPJ(produtoEsperado,
								cnpj)) {
							throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
						}
					} else {
						throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
					}

				}
			} else {

				boolean possuiLicenca;
				// Increment products are duplicates only when the same key is installed. Other
				// products count as duplicates once the product is present at all.
				if (produtoEsperado.getInterfaceIncrementoLicenca() != null) {
					possuiLicenca = LicencaManager.getInstance().contemLicencaIncremento(
							produtoEsperado, chaveAtivacao);
				} else {
					possuiLicenca = LicencaManager.getInstance().contemLicenca(produtoEsperado);
				}

				if (possuiLicenca)
					throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
			}
		}
	}

	/**
	 * Collects problems with the legacy `Teste` records as text lines. Returns an empty string
	 * when there are none. With `validaVersaoUnicoBuild` false, the family check and the expiry
	 * check are skipped.
	 */
	public String validarLicencas(boolean validaVersaoUnicoBuild) {
		String mensagem = "";

		// The running system picks the family. Only a Manager build refines it per key into Start
		// or Manager.
		Familia familia = Familia.MANAGER;
		if (UnicoSistema.isPlus()) {
			familia = Familia.PLUS;
		} else if (UnicoSistema.isGnio()) {
			familia = Familia.GNIO;
		}

		Familia familiaInstalada = familia;

		Teste ultimaLicenca = null;
		Teste ultimoAtualizacao = null;
		List<Teste> licencasEnterprises = new ArrayList<>();

		List<Teste> licencasAtivas = TesteCommonRN.getInstance().buscarLista();
		for (Teste licenca : licencasAtivas) {
			ChaveAtivacao chaveAtivacao = new ChaveAtivacao(licenca.getChaveAtivacao());

			if (!FilialCommonRN.getInstance().isCnpjCpfCadastrado(licenca.getCnpj(), null, null)) {
				mensagem += XORDEC("") + licenca.getChaveAtivacao() + XORDEC("")
						+ Util.newLine();
			}
			// An enterprise key is compared only with the last Start or Manager seen earlier in
			// the loop, so record order matters. Its CNPJ must begin with the first 10 characters
			// of that licence's CNPJ.
			if (ultimaLicenca != null && chaveAtivacao.isEnterprise()) {
				String prefixoCNPJ = ultimaLicenca.getCnpj().substring(0, 10);

				if (!licenca.getCnpj().startsWith(prefixoCNPJ)) {
					mensagem += XORDEC("") + licenca.getChaveAtivacao()
							+ XORDEC("") + Util.newLine();
				}
			}

			if (familia.equals(Familia.MANAGER)) {
				if (chaveAtivacao.isStart()) {
					familiaInstalada = Familia.START;
				} else if (chaveAtivacao.isPacoteAtualizacaoManager() || chaveAtivacao.isManager()) {
					familiaInstalada = Familia.MANAGER;
				}
			}

			ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(licenca);
			if ((chaveAtivacao.isAtualizacao() && !familia.equals(Familia.MANAGER))
					|| (produtoLicenca != null && !produtoLicenca.isPertenceNaFamilia(familiaInstalada))) {
				if (validaVersaoUnicoBuild) {
					mensagem += XORDEC("") + licenca.getChaveAtivacao()
							+ XORDEC("") + familia.getDescricao()
							+ XORDEC("") + Util.newLine();
				}
			}

			if (chaveAtivacao.isEnterprise()) {
				licencasEnterprises.add(licenca);
			} else if (chaveAtivacao.isStart() || chaveAtivacao.isManager()) {
				ultimaLicenca = licenca;
			} else if (chaveAtivacao.isAtualizacao()) {
				if (ultimoAtualizacao == null) {
					ultimoAtualizacao = licenca;
				}
			}
		}

		// With any legacy licence present, the number of branches must be exactly the enterprise
		// count plus one. For example, 2 enterprises need 3 branches.
		if (licencasAtivas.size() > 0 
				&& FilialCommonRN.getInstance().buscarLista().size() != licencasEnterprises.size() + 1) {
			mensagem += XORDEC("") + Util.newLine();
		}

		if (ultimaLicenca != null && validaVersaoUnicoBuild) {
			LocalDate dataAtivacao = ultimaLicenca.getDataAtivacao();
			// Missing activation and validity dates are derived exactly as in migration.
			if (dataAtivacao == null) {
				dataAtivacao = getDataAtivacao(ultimaLicenca);
			}

			LocalDate dataValidade = ultimaLicenca.getDataValidade();
			if (dataValidade == null) {
				dataValidade = getDataValidade(ultimaLicenca, dataAtivacao);
			}

			// Equal activation and validity dates, and then the presence of any update, each push
			// validity one more year before it is compared with today.
			if (dataAtivacao.equals(dataValidade)) {
				dataValidade = dataValidade.plusYears(1);
			}

			if (ultimoAtualizacao != null) {
				dataValidade = dataValidade.plusYears(1);
			}

			if (dataValidade.compareTo(DataHoraFactory.getData()) < 0) {
				mensagem += XORDEC("") + UnicoSistema.getVersao()
						+ XORDEC("") + Util.newLine();
			}

		}

		return mensagem;
	}

	/**
	 * Stops with a message naming the configuration folder when `validarLicencas(false)` finds any
	 * problem. Otherwise it folds the legacy records into one principal licence saved with command
	 * 0. Nothing is saved when no base licence is found.
	 */
	public void migrarLicencasAntigas(Sessao unicoSessaoUsuario)
			throws UnicoMensagemUsuarioException {
		
		String mensagem;
		if (!Util.stringNullOrEmpty(mensagem = validarLicencas(false))) {
			String pastaConfiguracao = new StringBuilder().append(XORDEC(""))
					.append(Util.getDiretorioAplicacao().toLowerCase()).append(XORDEC(""))
					.toString();
			throw new UnicoMensagemUsuarioException(XORDEC(""), new StringBuilder().append(
					XORDEC("")).append(Util.newLine()).append(mensagem)
					.append(Util.newLine()).append(pastaConfiguracao).toString());
		}

		Familia familia = Familia.MANAGER;
		if (UnicoSistema.isPlus()) {
			familia = Familia.PLUS;
		} else if (UnicoSistema.isGnio()) {
			familia = Familia.GNIO;
		}

		Familia familiaInstalada = familia;

		Teste licencaPL = null;
		Teste atualizacao = null;
		List<Teste> licencasEnterprises = new ArrayList<>();
		List<Teste> licencasIncrementoUsuario = new ArrayList<>();
		List<Teste> licencasIncrementoEnterprise = new ArrayList<>();
		List<Teste> outrasLicencas = new ArrayList<>();

		List<Teste> licencas = TesteCommonRN.getInstance().buscarLista();

		for (Teste licenca : licencas) {
			ChaveAtivacao chaveAtivacao = new ChaveAtivacao(licenca.getChaveAtivacao());

			boolean validarProduto = true;
			// Same family refinement as in `validarLicencas`, updated as keys are read in order.
			if (familia.equals(Familia.MANAGER)) {
				if (chaveAtivacao.isStart()) {
					familiaInstalada = Familia.START;
				} else if (chaveAtivacao.isPacoteAtualizacaoManager() || chaveAtivacao.isManager()) {
					familiaInstalada = Familia.MANAGER;
				}
			}

			// Manager update packages on a Manager install, updates on non-Manager builds, and old
			// user increments are exempt from the family filter. Other keys from another family
			// are dropped.
			if ((chaveAtivacao.isPacoteAtualizacaoManager() && familiaInstalada.equals(Familia.MANAGER))
					|| (chaveAtivacao.isAtualizacao() && !familia.equals(Familia.MANAGER))
					|| chaveAtivacao.isIncrementoUsuarioAntigo()) {
				validarProduto = false;
			}

			ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(licenca);
			if ((validarProduto && (produtoLicenca != null && !produtoLicenca.isPertenceNaFamilia(familiaInstalada)))) {
				// Produto de outra familia
				continue;
			}

			// Only the first update is kept. When several base licences appear, the last one wins.
			if (chaveAtivacao.isAtualizacao() && atualizacao == null) {
				atualizacao = licenca;
			} else if (chaveAtivacao.isEnterprise()) {
				licencasEnterprises.add(licenca);
			} else if (chaveAtivacao.isIncrementoUsuario()) {
				licencasIncrementoUsuario.add(licenca);
			} else if (chaveAtivacao.isIncrementoEnterprise()) {
				licencasIncrementoEnterprise.add(licenca);
			} else if (produtoLicenca != null && produtoLicenca.isBase()) {
				licencaPL = licenca;
			} else {
				outrasLicencas.add(licenca);
			}
		}

		if (licencaPL != null) {
			Licenca novaLicenca = teste2Licenca(licencaPL);
			if (atualizacao != null) {
				// A single update adds one year to the derived validity.
				novaLicenca.setDataValidade(novaLicenca.getDataValidade().plusYears(1));
			}
			novaLicenca.setEnterprises(listaTeste2ListaLicenca(licencasEnterprises));
			novaLicenca.addAtualizacao(teste2Licenca(atualizacao));
			novaLicenca.setIncrementosUsuario(listaTeste2ListaLicenca(licencasIncrementoUsuario));
			novaLicenca.setIncrementosFilial(listaTeste2ListaLicenca(licencasIncrementoEnterprise));
			novaLicenca.setOutras(listaTeste2ListaLicenca(outrasLicencas));
			
			boolean possuiLicencaEVDEMEX = false;
			for (Licenca outra : novaLicenca.getOutras()) {
				if(outra.getProdutoLicenca().equals(ProdutoLicenca.EVDEMEX)){
					possuiLicencaEVDEMEX = true;
					break;
				}
			}
			// Adds `EVDEMEX` under the same cutoff rule as `verificarSePossuiLicencaEVDEMEX`.
			if (!possuiLicencaEVDEMEX && novaLicenca.getDataAtivacao().compareTo(DataHoraFactory.of(2013, 1, 30)) < 0){
				novaLicenca.addOutras(fabricarLicenca(novaLicenca, 
						ProdutoLicenca.EVDEMEX, 
						""));
			}
			gravar(0, novaLicenca, unicoSessaoUsuario);
			
			return;
		}
	}

	private List<Licenca> listaTeste2ListaLicenca(List<Teste> testes) {
		List<Licenca> licencas = new ArrayList<>();
		for (Teste teste : testes) {
			licencas.add(teste2Licenca(teste));
		}
		return licencas;
	}

	/**
	 * Copies a legacy record field by field and derives activation and validity through the
	 * helpers below. Returns null for a null record.
	 */
	private Licenca teste2Licenca(Teste teste) {
		if (teste != null) {
			Licenca licenca = new Licenca();
			licenca.setRazaSocial(teste.getLicenciadoPara());
			licenca.setCnpj(teste.getCnpj());
			licenca.setChaveInstalacao(teste.getChaveInstalacao());
			licenca.setChaveAtivacao(teste.getChaveAtivacao());
			LocalDate dataAtivacao = getDataAtivacao(teste);
			licenca.setDataAtivacao(dataAtivacao);
			licenca.setVersaoAtivacao(teste.getVersaoInstalada());
			licenca.setBuildAtivacao(teste.getBuildInstalada());
			licenca.setVersaoAtual(teste.getVersaoAtual());
			licenca.setBuildAtual(teste.getBuildAtual());
			licenca.setDataAtualizacaoVersaoBuild(teste.getDataAtualizacaoVersao());
			licenca.setDataValidade(getDataValidade(teste, dataAtivacao));
			return licenca;
		}
		return null;
	}

	/**
	 * Uses the stored activation date, or a fixed day of the key's year, or a fixed fallback date
	 * when the key has no year.
	 */
	private LocalDate getDataAtivacao(Teste teste) {
		LocalDate dataAtivacao = teste.getDataAtivacao();
		if (dataAtivacao == null) {
			ChaveAtivacao chaveAtivacao = new ChaveAtivacao(teste.getChaveAtivacao());
			if (chaveAtivacao.getAnoLicenca() > 0) {
				dataAtivacao = DataHoraFactory.of(chaveAtivacao.getAnoLicenca(), 2, 1);
			} else {
				dataAtivacao = DataHoraFactory.of(2011, 2, 1);
			}
		}
		// Para Start e Manager de ano anterior ao da ativacao, a ativacao passa a 01/01 do ano da licenca
		ChaveAtivacao chaveAtivacao = new ChaveAtivacao(teste.getChaveAtivacao());
		// For Start and Manager keys whose year is earlier than the activation year, activation
		// moves to the first day of the key's year. Keys of one specific year move only when
		// activation is on or after a fixed cutoff.
		if (chaveAtivacao.isStart() || chaveAtivacao.isManager()) {
			if (chaveAtivacao.getAnoLicenca() < dataAtivacao.getYear()) {
				if (chaveAtivacao.getAnoLicenca() == 2011) {
					if (dataAtivacao.compareTo(DataHoraFactory.of(2012, 4, 1)) >= 0) {
						dataAtivacao = DataHoraFactory.of(chaveAtivacao.getAnoLicenca(), 1, 1);
					}
				} else {
					dataAtivacao = DataHoraFactory.of(chaveAtivacao.getAnoLicenca(), 1, 1);
				}
			}
		}

		return dataAtivacao;
	}

	/**
	 * The branch follows the key prefix. For the plus prefix, the stored dates are used, and equal
	 * activation and validity add the PLUS family's days. The `GNIO` prefix sets validity just
	 * past the notification window, as in `acertarDataValidadeGnio`. Anything else gets activation
	 * plus one year.
	 */
	private LocalDate getDataValidade(Teste teste, LocalDate dataAtivacao) {
		LocalDate dataValidade;
		if (teste.getChaveAtivacao().startsWith(
				ProdutoLicenca.UNIPLUS.getPrefixo())) {

			if (teste.getDataAtivacao().equals(teste.getDataValidade())) {
				dataValidade = teste.getDataValidade().plusDays(
						Familia.PLUS.getDiasValidadeLicenca());
			} else {
				dataValidade = teste.getDataValidade();
			}

		} else if (teste.getChaveAtivacao().startsWith(ProdutoLicenca.GNIO.getPrefixo())) {

			dataValidade = DataHoraFactory.getData().minusDays(
					Familia.GNIO.getDiasAposVencimentoLicencaParaNotificarUsuario() + 1);

		} else {
			dataValidade = dataAtivacao.plusYears(1);
		}
		return dataValidade;
	}

	/**
	 * Shortcut that passes the series with empty quantity and version to the full generator.
	 */
	private String gerarChaveAtivacao(	ProdutoLicenca produto,
										String serie,
										String chaveInstalacao,
										LocalDate localDate) {
		return gerarChaveAtivacao(	produto,
									serie,
									"",
									"",
									chaveInstalacao,
									localDate);
	}

	/**
	 * Builds prefix plus series, the quantity left-padded to 4, and the version left-padded to 6,
	 * joined by markers. It then appends the same checksum that `validaChaveAtivacao` recomputes.
	 * Both methods must change together.
	 */
	public String gerarChaveAtivacao(	ProdutoLicenca produto,
										String serie,
										String quantidade,
										String versaoInstalada,
										String chaveInstalacao,
										LocalDate localDate) {

		String chave = new StringBuilder().append(produto.getPrefixo()).append(serie)
			.append(XORDEC("")).append(Util.zeroEsquerda(quantidade, 4))
			.append(XORDEC("")).append(Util.zeroEsquerda(versaoInstalada, 6)).toString();

		String a = chaveInstalacao;
		int soma = 0;
		for (String i : a.split(XORDEC(""))) {
			soma += Integer.parseInt(i, 16);
		}
		soma = Integer.parseInt(Chave.getInstance().string2Chave(Integer.toString(soma), false));

		int validacao = soma + Integer.parseInt(Chave.getInstance().string2Chave(chave, false));

		chave = new StringBuilder().append(chave).append(XORDEC("")).append(validacao)
			.toString();
		// With a date, a reinstallation suffix is added, turning the key into the five-part form.
		if (localDate != null) {
			chave = new StringBuilder().append(chave).append(XORDEC(""))
				.append(gerarSufixoReinstalacao(chave, localDate)).toString();
		}

		return chave;

	}

	/**
	 * Creates a licence for `produtoLicenca` with the template's company name and CNPJ, the
	 * running version and build, and today as activation date. `versaoInstalada` becomes the key's
	 * series.
	 */
	private Licenca fabricarLicenca(Licenca licenca, ProdutoLicenca produtoLicenca,
			String versaoInstalada) {
		Licenca novaLicenca = new Licenca();
		novaLicenca.setRazaSocial(licenca.getRazaSocial());
		novaLicenca.setCnpj(licenca.getCnpj());
		novaLicenca.setVersaoAtivacao(UnicoSistema.getVersao());
		novaLicenca.setBuildAtivacao(montaBuildAtualSistema());
		novaLicenca.setVersaoAtual(UnicoSistema.getVersao());
		novaLicenca.setBuildAtual(montaBuildAtualSistema());
		novaLicenca.setDataAtivacao(DataHoraFactory.getData());
		novaLicenca.setDataAtualizacaoVersaoBuild(novaLicenca.getDataAtivacao());
		// The unmasked CNPJ is passed as both the CNPJ and the CPF of the installation key.
		String cnpjCpf = Util.limpaMascara(novaLicenca.getCnpj(), TipoMascara.CNPJ.getId());
		String chaveInstalacao = getChaveInstalacao(novaLicenca.getRazaSocial(), cnpjCpf, cnpjCpf);
		novaLicenca.setChaveInstalacao(chaveInstalacao);
		novaLicenca.setChaveAtivacao(gerarChaveAtivacao(produtoLicenca, versaoInstalada,
				chaveInstalacao, novaLicenca.getDataAtivacao()));

		return novaLicenca;
	}

	/**
	 * Day count since the fixed base date, in hex, then a marker and the hex digit sum of key plus
	 * decimal day count, all uppercased. Example: 26 days gives "1a", stored as "1A".
	 */
	public String gerarSufixoReinstalacao(String chave, LocalDate localDate) {
		LocalDate diaCriacao = DataHoraFactory.of(1999, 7, 25);
		int qtdeDias = Long.valueOf(ChronoUnit.DAYS.between(diaCriacao, localDate)).intValue();
		String qtde = Integer.toHexString(qtdeDias);
		String a = Long.toHexString(Util.getSomaNumeros(chave
				+ qtdeDias));
		String sufixoReinstalcao = new StringBuilder().append(qtde).append(XORDEC(""))
			.append(a).toString();
		return sufixoReinstalcao.toUpperCase();
	}

	/**
	 * Text before the first XORDEC marker, or the whole key when it has none, trimmed.
	 */
	public String getPrefixo(String chaveAtivacao) {
		return chaveAtivacao.substring(	0,
										chaveAtivacao.contains(XORDEC("")) ? 
												chaveAtivacao.indexOf(XORDEC("")) 
												: chaveAtivacao.length()).trim();
	}

	public int getAnoLicenca(Licenca licenca) {
		return getAnoLicenca(licenca.getChaveAtivacao());
	}

	/**
	 * For Manager, Start, `ATUALIZACAO` and Enterprise, the year is the digits of the prefix. When
	 * those digits are two long, an XORDEC text is put in front before parsing.
	 */
	public int getAnoLicenca(String chaveAtivacao) {
		ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(
				chaveAtivacao);
		if (produtoLicenca.equals(ProdutoLicenca.MANAGER)
				|| produtoLicenca.equals(ProdutoLicenca.START)
				|| produtoLicenca.equals(ProdutoLicenca.ATUALIZACAO)
				|| produtoLicenca.equals(ProdutoLicenca.ENTERPRISE)) {

			String ano = Util.apenasNumeros(getPrefixo(chaveAtivacao));

			if (!Util.stringNullOrEmpty(ano) && ano.length() == 2) {
				ano = new StringBuilder().append(XORDEC("")).append(ano).toString();
			}

			return Util.string2int(ano);

		}
		// Keys starting with any of the three XORDEC prefixes keep the year at characters 2..6.
		// All other keys give 0.
		if (chaveAtivacao.startsWith(XORDEC(""))
				|| chaveAtivacao.startsWith(XORDEC(""))
				|| chaveAtivacao.startsWith(XORDEC(""))) {

			return Util.string2int(chaveAtivacao.substring(2, 6));
		} else {
			return 0;
		}
	}

	/**
	 * A branch cannot be inactivated when its CNPJ is the principal's or any enterprise licence's,
	 * compared exactly. With no principal, everything may be inactivated.
	 */
	public boolean permiteInativarFilial(Filial filial) {
		boolean permiteInativar = true;
		Licenca licenca;

		if ((licenca = buscarLicencaPrincipal()) != null) {
			if (licenca.getCnpj().equals(filial.getCnpj())) {
				permiteInativar = false;
			} else {
				for (Licenca enterprise : licenca.getEnterprises()) {
					if (enterprise.getCnpj().equals(filial.getCnpj())) {
						permiteInativar = false;
						break;
					}
				}
			}
		}
		return permiteInativar;
	}

	public void atualizarVersaoAtual(	final Licenca licencaPrincipal,
										final Sessao unicoSessaoUsuario) throws UnicoMensagemUsuarioException {
		// Saves only when the version or the build differs from the running system, stamping today
		// as the update date.
		if (!UnicoSistema.getVersao().equals(licencaPrincipal.getVersaoAtual())
				|| !montaBuildAtualSistema().equals(licencaPrincipal.getBuildAtual())) {
			licencaPrincipal.setVersaoAtual(UnicoSistema.getVersao());
			licencaPrincipal.setBuildAtual(montaBuildAtualSistema());
			licencaPrincipal.setDataAtualizacaoVersaoBuild(DataHoraFactory.getData());
			gravar(1, licencaPrincipal, unicoSessaoUsuario);
		}
	}

	/***
	 * Valida se os CNPJs de filial seguem o mesmo padrão das licenças cadastradas
	 * <p>Inativa as filiais cujo CNPJ não consta em nenhuma licença instalada, transferindo
	 * os usuários dessas filiais para a filial da licença principal</p>
	 * <p>Caso o número de filiais ativas seja maior que o número de filiais permitido pelas
	 * licenças, um UnicoMensagemUsuarioException será lançado</p>
	 * 
	 * @param unicoSessaoUsuario a sessão de usuário para gravação de dados
	 * @throws UnicoMensagemUsuarioException caso o número de filiais ativas seja maior que o permitido
	 */
	public void validarCNPJLicencasFiliaisWeb(Sessao unicoSessaoUsuario) throws UnicoMensagemUsuarioException {
		Licenca licencaPrincipal = getInstance().buscarLicencaPrincipal();
		List<Licenca> listaLicencas = getInstance().getLicencasInstaladas();
		List<Filial> listaFiliais = FilialCommonRN.getInstance().buscarLista();
		
		// Set of CNPJ strings of the installed licences. Branches are matched against it by exact
		// string equality.
		Set<String> setLicencas = listaLicencas
				.stream()
				.map(Licenca::getCnpj)
				.collect(Collectors.toSet());
		
		for (Filial filial : listaFiliais) {
			if (!setLicencas.contains(filial.getCnpj())) {
				filial.setInativo(InativoFilial.INATIVO_POR_LICENCA);
				filial.setNaoGravarListas(true);
				// `setNaoGravarListas(true)` is set before saving each inactivated branch.
				FilialCommonRN.getInstance().gravar(1, filial, unicoSessaoUsuario);
				
				Filial filialPrincipal = FilialCommonRN.getInstance().buscarFilialPorCnpj(
						licencaPrincipal.getCnpj(), 
						licencaPrincipal.getVariacaoCPF());
				
				if (filialPrincipal != null) {
					//  Atualiza os Usuarios para a Filial Principal
					List<Usuario> listaTodosUsuarios = UsuarioCommonRN.getInstance().buscarLista();
					for (Usuario usuario : listaTodosUsuarios){
						if (usuario.getIdFilialTrabalho() != null &&
								usuario.getIdFilialTrabalho().equals(filial.getId())){
							usuario.setIdFilialTrabalho(filialPrincipal.getId());
							UsuarioCommonRN.getInstance().alterar(usuario, unicoSessaoUsuario);
						}
					}
				}
			}
		}
		
		// Allowed branches are the principal's own plus one per enterprise and one per
		// `MULTIEMPRESA` licence. For example, 2 enterprises and 1 `MULTIEMPRESA` allow 4.
		int totalFiliais = licencaPrincipal.getEnterprises().size() + 
				(int) licencaPrincipal.getOutras()
						.stream()
						.filter(l -> ProdutoLicenca.MULTIEMPRESA.equals(l.getProdutoLicenca()))
						.count();
		
		// Only branches inactivated by licence are excluded. Branches inactive for other reasons
		// still count against the limit.
		if (listaFiliais.stream()
				.filter(f -> !InativoFilial.INATIVO_POR_LICENCA.equals(f.getInativo()))
				.count() > totalFiliais + 1) {		
			throw new UnicoMensagemUsuarioException(
					XORDEC(""),
					XORDEC(""));
		}
	}

	/**
	 * Valida se os CNPJs de filial seguem o mesmo padrão das licenças cadastradas
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	public void validarCNPJLicencasFilial() throws UnicoMensagemUsuarioException {
		Licenca licencaPrincipal = getInstance().buscarLicencaPrincipal();
		List<Filial> filiais = FilialCommonRN.getInstance().buscarLista();
		List<Licenca> licencas = getInstance().getLicencasInstaladas();

		Set<String> cnpjFiliais = new HashSet<>(filiais.size());
		for (Filial f : filiais) {
			cnpjFiliais.add(f.getCnpj());
		}

		boolean erro = false;
		Set<String> cnpjLicencas = new HashSet<>(licencas.size());
		// Every licence CNPJ must be a branch. The loop stops at the first miss, and the exception
		// follows right after.
		for (Licenca l : licencas) {
			String cnpj = l.getCnpj();
			cnpjLicencas.add(cnpj);

			if (!cnpjFiliais.contains(cnpj)) {
				erro = true;
				break;
			}
		}

		if (erro) {
			throw new UnicoMensagemUsuarioException(
					XORDEC(""),
					XORDEC(""));
		}

		// Every branch CNPJ must also belong to some licence.
		for (Filial f : filiais) {
			if (!cnpjLicencas.contains(f.getCnpj())) {
				throw new UnicoMensagemUsuarioException(
						XORDEC(""),
						XORDEC(""));
			}
		}

		int totalFiliais = licencaPrincipal.getEnterprises().size() + 
				(int) licencaPrincipal.getOutras()
						.stream()
						.filter(l -> ProdutoLicenca.MULTIEMPRESA.equals(l.getProdutoLicenca()))
						.count();
		// Unlike the web variant, this counts every branch, whatever its active state.
		if (filiais.size() > totalFiliais + 1) {
			throw new UnicoMensagemUsuarioException(
					XORDEC(""),
					XORDEC(""));
		}
	}

	public void gravaLicenca(	final String razaoSocial,
								final String cnpj,
								final String chaveInstalacao,
								final String chaveAtivacao,
								LocalDate localDate,
								final String variacao,
								final LocalDate dataFimDegustacao,
								final String identificadorLicenca,
								final Sessao unicoSessaoRN) throws UnicoMensagemUsuarioException {

		Licenca licenca = new Licenca();
		licenca.setRazaSocial(Util.trim(razaoSocial));
		licenca.setCnpj(cnpj);
		licenca.setVariacaoCPF(variacao);
		licenca.setChaveInstalacao(chaveInstalacao);
		licenca.setChaveAtivacao(chaveAtivacao);
		licenca.setDataFimDegustacao(dataFimDegustacao);
		licenca.setIdentificadorLicenca(identificadorLicenca);

		// Activation date comes from the argument, then from a reinstallation suffix in the key,
		// then from today.
		if (localDate == null) {
			localDate = getInstance().getDataAtivacaoPorChaveReinstalacao(chaveAtivacao);
			if (localDate == null) {
				localDate = DataHoraFactory.getData();
			}
		}

		// Start and Manager store the key's year as both activation and current version. Other
		// products store the running version.
		if (licenca.getProdutoLicenca().equals(ProdutoLicenca.START)
				|| licenca.getProdutoLicenca().equals(ProdutoLicenca.MANAGER)) {
			licenca.setVersaoAtivacao(Util.all2Atring(getAnoLicenca(licenca)));
			licenca.setBuildAtivacao(montaBuildAtualSistema());
			licenca.setVersaoAtual(Util.all2Atring(getAnoLicenca(licenca)));
			licenca.setBuildAtual(montaBuildAtualSistema());
		} else {
			licenca.setVersaoAtivacao(UnicoSistema.getVersao());
			licenca.setBuildAtivacao(UnicoSistema.getVersao());
			licenca.setVersaoAtual(UnicoSistema.getVersao());
			licenca.setBuildAtual(montaBuildAtualSistema());
		}

		licenca.setDataAtivacao(localDate);
		licenca.setDataAtualizacaoVersaoBuild(DataHoraFactory.getData());
		Familia familia = licenca.getFamilia();

		// Validity is counted from today, not from the activation date: the family's validity
		// days, or one year when the licence has no family.
		LocalDate data = DataHoraFactory.getData();

		if (familia != null) {
			licenca.setDataValidade(data.plusDays(familia.getDiasValidadeLicenca()));
		} else {
			licenca.setDataValidade(data.plusYears(1));
		}

		// Command 0 lets `gravar` either make this the principal or attach it to the existing one.
		gravar(0, licenca, unicoSessaoRN);

	}

	/**
	 * Keys are matched ignoring case against a single snapshot of installed licences taken before
	 * the loop. Keys with no match are skipped silently.
	 */
	public void desinstalarLicencas(final Sessao unicoSessaoRN, final List<String> licencasParaRemover, final LocalDateTime dataHora)
			throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(licencasParaRemover)) {
			final String ipLocal = Util.getIpLocal();
			final String nomeMaquina = Util.getNomeMaquina();

			final List<Licenca> licencasInstaladas = getLicencasInstaladas();
			Optional<Licenca> optlicencaDesinstalar;

			for (final String licencaParaRemover : licencasParaRemover) {
				optlicencaDesinstalar = licencasInstaladas
						.stream()
						.filter(l -> l.getChaveAtivacao().equalsIgnoreCase(licencaParaRemover))
						.findFirst();
				
				if (optlicencaDesinstalar.isPresent()) {
					Filial filial = null;
					
					final ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(optlicencaDesinstalar.get());
					// For enterprise and `MULTIEMPRESA` licences, the branch with that CNPJ and
					// CPF variation is looked up so `desinstalarLicenca` can inactivate it.
					if ((produtoLicenca != null) &&
							(produtoLicenca.in(ProdutoLicenca.ENTERPRISE, 
									ProdutoLicenca.ENTERPRISE_PLUS,
									ProdutoLicenca.ENTERPRISE_GNIO,
									ProdutoLicenca.MULTIEMPRESA))) {
						
						filial = FilialCommonRN.getInstance().buscarQualquerFilialPorCnpj
								(optlicencaDesinstalar.get().getCnpj(), optlicencaDesinstalar.get().getVariacaoCPF());
					}
		
					desinstalarLicenca(	unicoSessaoRN, 
										optlicencaDesinstalar.get(), 
										licencaParaRemover, 
										optlicencaDesinstalar.get().getChaveInstalacao(), 
										nomeMaquina, 
										ipLocal, 
										dataHora,
										filial);
				}
			}
		}
	}

	/**
	 * Archives a snapshot of the licence, removes it from the principal and saves, reloads
	 * `LicencaManager`, then disables the product's modules, features and mobile sessions.
	 */
	public void desinstalarLicenca(	final Sessao unicoSessaoRN, 
									final Licenca licencaDesinstalar, 
									final String chaveDesinstalacao,
									final String chaveInstalacao, 
									final String nomeMaquina, 
									final String ipLocal, 
									final LocalDateTime dataHora,
									final Filial filialAuxiliar) throws UnicoMensagemUsuarioException {
		
		final ProdutoLicenca produtoLicenca = licencaDesinstalar.getProdutoLicenca();
		
		final LicencaDesinstalada licencaDesinstalada = new LicencaDesinstalada();
		licencaDesinstalada.setRazaSocial(licencaDesinstalar.getRazaSocial());
		licencaDesinstalada.setCnpj(licencaDesinstalar.getCnpj());
		licencaDesinstalada.setChaveInstalacao(licencaDesinstalar.getChaveInstalacao());
		licencaDesinstalada.setChaveAtivacao(licencaDesinstalar.getChaveAtivacao());
		
		licencaDesinstalada.setVersaoAtivacao(licencaDesinstalar.getVersaoAtivacao());
		licencaDesinstalada.setBuildAtivacao(licencaDesinstalar.getBuildAtivacao());
		licencaDesinstalada.setDataAtivacao(licencaDesinstalar.getDataAtivacao());
		
		licencaDesinstalada.setVersaoAtual(licencaDesinstalar.getVersaoAtual());
		licencaDesinstalada.setBuildAtual(licencaDesinstalar.getBuildAtual());
		licencaDesinstalada.setDataAtualizacaoVersaoBuild(licencaDesinstalar.getDataAtualizacaoVersaoBuild());
		
		licencaDesinstalada.setIncrementosUsuario(licencaDesinstalar.getIncrementosUsuario());
		licencaDesinstalada.setEnterprises(licencaDesinstalar.getEnterprises());
		licencaDesinstalada.setAtualizacoes(licencaDesinstalar.getAtualizacoes());
		licencaDesinstalada.setOutras(licencaDesinstalar.getOutras());
		
		licencaDesinstalada.setUsuarioAceitouContrato(licencaDesinstalar.getUsuarioAceitouContrato());
		licencaDesinstalada.setDataAceiteContrato(licencaDesinstalar.getDataAceiteContrato());
		licencaDesinstalada.setDataValidade(licencaDesinstalar.getDataValidade());
		licencaDesinstalada.setHash(licencaDesinstalar.getHash());
		
		// Note the mapping: `pedidoDesinstalacao` receives the `chaveDesinstalacao` argument, and
		// the `chaveDesinstalacao` field receives the `chaveInstalacao` argument.
		licencaDesinstalada.setPedidoDesinstalacao(chaveDesinstalacao);
		licencaDesinstalada.setChaveDesinstalacao(chaveInstalacao);
		licencaDesinstalada.setDataDesinstalacao(dataHora);
		licencaDesinstalada.setMaquinaDesinstalacao(nomeMaquina);
		licencaDesinstalada.setIpMaquinaDesinstalacao(ipLocal);

		final Licenca licencaPrincipal = getInstance().buscarLicencaPrincipal();

		if (!produtoLicenca.isBase()) {
			if (produtoLicenca.isAtualizacao()) {
				if (produtoLicenca.equals(ProdutoLicenca.ATUALIZACAO)) {
					licencaPrincipal.removeAtualizacao(licencaDesinstalar);
				} else {
					// Reverses `gravar`: the years encoded in the key plus one are taken off the
					// principal's validity.
					licencaPrincipal.removeAtualizacao(licencaDesinstalar);
					int qtdAtualizacoes = 0;
					// Pegar a quantidade de licencas ativadas
					if (produtoLicenca.getPrefixo().startsWith(XORDEC(""))) {
						qtdAtualizacoes = Util.string2int(licencaDesinstalar.getChaveAtivacao().substring(9, 11));
					} else {
						qtdAtualizacoes = Util.string2int(licencaDesinstalar.getChaveAtivacao().substring(6, 8));
					}
					qtdAtualizacoes += 1;
					licencaPrincipal.setDataValidade(licencaPrincipal.getDataValidade().minusYears(qtdAtualizacoes));
				}
			} else {
				// Searches branch increments, user increments, enterprises and then others,
				// matching the exact key. A key found in none throws before anything is saved.
				boolean apagado = licencaPrincipal.getIncrementosFilial()
						.removeIf(l -> l.getChaveAtivacao().equals(licencaDesinstalar.getChaveAtivacao()));
				if (!apagado) {
					apagado = licencaPrincipal.getIncrementosUsuario()
							.removeIf(l -> l.getChaveAtivacao().equals(licencaDesinstalar.getChaveAtivacao()));
				}
				if (!apagado) {
					apagado = licencaPrincipal.getEnterprises()
							.removeIf(l -> l.getChaveAtivacao().equals(licencaDesinstalar.getChaveAtivacao()));
				}
				if (!apagado) {
					apagado = licencaPrincipal.getOutras()
							.removeIf(l -> l.getChaveAtivacao().equals(licencaDesinstalar.getChaveAtivacao()));
				}
				if (!apagado) {
					throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC("") + licencaDesinstalar.getChaveAtivacao());
				}
			}
			getInstance().gravar(1, licencaPrincipal, unicoSessaoRN);
		} else {
			// A base licence is passed to `gravar` with command 2, which forwards the principal to
			// the DAO without merging.
			getInstance().gravar(2, licencaPrincipal, unicoSessaoRN);
		}

		// The archive row is written only after the principal was saved.
		LicencaDesinstaladaCommonRN.getInstance().gravar(0, licencaDesinstalada, unicoSessaoRN);

		LicencaManager.getInstance().carregarLicencas();

		ConfiguradorModuloCommonRN.getInstance().ativarDesativarPorProdutoLicenca(unicoSessaoRN, produtoLicenca, false);
		ConfiguradorFuncionalidadeCommonRN.getInstance().ativarDesativarPorProdutoLicenca(unicoSessaoRN, produtoLicenca, false);

		// Only these three products have mobile sessions; each maps to its own session type.
		if (produtoLicenca.equals(ProdutoLicenca.COMANDA)) {
			SessaoUnimobileRN.getInstance().excluirTodosPorTipo(unicoSessaoRN, TipoSessaoUnimobile.COMANDA);
		} else if (produtoLicenca.equals(ProdutoLicenca.UNIMOB)) {
			SessaoUnimobileRN.getInstance().excluirTodosPorTipo(unicoSessaoRN, TipoSessaoUnimobile.VENDAS);
		} else if (produtoLicenca.equals(ProdutoLicenca.MOBPDV)) {
			SessaoUnimobileRN.getInstance().excluirTodosPorTipo(unicoSessaoRN, TipoSessaoUnimobile.PDV);
		}

		// Inativar filial caso seja necessário
		if (filialAuxiliar != null) {
			FilialCommonRN.getInstance().inativarFilialPorLicenca(unicoSessaoRN, filialAuxiliar, licencaPrincipal);
		}
	}

	public void truncateLicencas() {
		getDao().truncateLicencas();
	}

	/**
	 * First installed licence of the given product, or null.
	 */
	public Licenca buscarLicenca(final ProdutoLicenca produtoLicenca) {
		Licenca licenca = null;

		for (Licenca licençaEncontrada : getLicencasInstaladas()) {
			if (produtoLicenca.equals(licençaEncontrada.getProdutoLicenca())) {
				licenca = licençaEncontrada;
				break;
			}
		}

		return licenca;
	}

	public void validarLicencaDegustacao(ProdutoLicenca produtoLicenca) throws UnicoMensagemUsuarioException {
		Licenca licenca = buscarLicenca(produtoLicenca);
		validaDegustacao(licenca);
	}

	/**
	 * Looks the licence up by identifier in `LicencaManager`'s map. An unknown identifier gives
	 * null, which `validaDegustacao` accepts.
	 */
	public void validarLicencaDegustacao(String identificadorLicenca) throws UnicoMensagemUsuarioException {
		Licenca licenca = LicencaManager.getInstance().getDadosLicenca().getMapIdentificadorLicencas().get(identificadorLicenca);
		validaDegustacao(licenca);
	}
	
	/**
	 * Passes when the licence is null or has no trial end. It throws only when the trial ended
	 * strictly before today, so the end day itself still works.
	 */
	private void validaDegustacao(Licenca licenca) throws UnicoMensagemUsuarioException {
		if (licenca != null && licenca.getDataFimDegustacao() != null) {
			if (licenca.getDataFimDegustacao().compareTo(DataHoraFactory.getData()) < 0) {
				throw new UnicoMensagemUsuarioException(XORDEC(""), StatusContratoVendaItem.DEGUSTACAO_ENCERRADA.getDescricao());
			}
		}
	}

	/**
	 * Case-insensitive comparison with the demonstration CNPJ. A null licence is not a
	 * demonstration.
	 */
	public boolean isLicencaComCNPJDemonstracao(Licenca licenca) {
		if (licenca != null) {
			if (licenca.getCnpj().equalsIgnoreCase(UnicoSistema.getCNPJDemonstracao())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs the internet date and throws when it is unavailable. The first call starts a 15-day
	 * window and saves it, so it returns 15. Later calls return the days left, which turn negative
	 * after the end.
	 */
	public long calcularDiasRestantesDemonstracao(Licenca licenca, Sessao unicoSessaoUsuario) throws UnicoMensagemUsuarioException {
		LocalDate dataAtual = DataHoraFactory.getDataInternet();
		if (dataAtual == null) {
			throw new UnicoMensagemUsuarioException(XORDEC(""), XORDEC(""));
		}
		if (licenca.getDataInicioDemonstracao() == null) {
			licenca.setDataInicioDemonstracao(dataAtual);
			licenca.setDataFimDemonstracao(dataAtual.plusDays(15));
			getInstance().gravar(1, licenca, unicoSessaoUsuario);
		}
		return ChronoUnit.DAYS.between(dataAtual, licenca.getDataFimDemonstracao());
	}
}
