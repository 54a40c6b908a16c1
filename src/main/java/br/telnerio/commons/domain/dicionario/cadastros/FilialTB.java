/*
 * Describes one database table to the Tabela framework by overriding its hook methods. The
 * constructor passes the table's identity, the TipoTabela.CADASTROS category and the primary key,
 * and turns resetting on. adicionaColunas then registers a long, branch-free list of typed columns
 * through the inherited builders, chaining modifiers such as classeEnum and notMostrarGrid on each
 * returned column, while separate methods add the unique, candidate and foreign keys.
 * adicionaColunaListener attaches after-action handlers to named columns that run native SQL
 * through SqlNativo, call FilialCommonRN, or look up a BaseCalculoCredito and run SQL built from
 * its id. getComandoReset reads the registered column map back to build its command, and the
 * listener setup dereferences getColuna directly, so both need the columns registered first.
 */
package br.telnerio.commons.domain.dicionario.cadastros;

import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.VersaoGnre;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.TipoDataBaixaEstoquePEPS;
import br.telnerio.commons.domain.pojo.enuns.ModeloCatraca;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.pojo.enuns.TipoEmpresa;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.manifesto.FormaEmissaoManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoTransportador;
import br.telnerio.commons.domain.pojo.enuns.nfe.IcmsDesoneradoNfce;
import br.telnerio.commons.domain.pojo.enuns.nfe.VersaoQrCodeNfce;
import br.telnerio.commons.sped.contribuicoes.CodigoAjusteContribuicaoCredito;
import br.telnerio.commons.sped.sedifsn.IndicadorApresentacaoEscrituracaoContabil;
import br.telnerio.commons.sped.sedifsn.IndicadorDocumentoContido;
import br.telnerio.commons.sped.sedifsn.IndicadorEntradaDados;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeICMS;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeISS;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.ColunaListener;
import br.telnerio.commons.core.sql.model.TabelaListener;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;
import java.util.Map;

// Registers the column and table listeners and the unique key for the branch table.
public class FilialTB extends Tabela {

	/**
	 * Builds the table description in three steps: identity and category go to the Tabela
	 * constructor, then the primary key, then the reset flag. Everything else is left to the
	 * overridden hooks below, so nothing about columns, keys or listeners is set here.
	 */
	public FilialTB() {
		// The arguments go positionally to Tabela's constructor: a literal, a name passed through
		// XorStringDecoderB.decryptWithFixedKey, the flag true, a second decoded name, and the
		// TipoTabela.CADASTROS category. Swapping any two string arguments would still compile, so
		// their order must match Tabela's parameter list exactly.
		super("", XorStringDecoderB.decryptWithFixedKey(""), true,
				XorStringDecoderB.decryptWithFixedKey(""), TipoTabela.CADASTROS);
		// The first argument goes through decryptWithFixedKey, like the column names in
		// adicionaColunas, while the second is passed as a literal.
		setChavePrimaria(XorStringDecoderB.decryptWithFixedKey(""), "");
		// Turned on here together with the getComandoReset override at the end of the class, which
		// supplies the command text built from this table's columns.
		setPodeResetar(true);
	}

	/**
	 * A single straight-line sequence with no branches or loops, so every call below runs on each
	 * invocation and in the written order. Each builder takes a name and a label through
	 * decryptWithFixedKey, plus a size where the type needs one, and returns an object on which
	 * modifiers are chained. Nothing here guards against a second invocation registering the same
	 * names again.
	 */
	@Override
	public void adicionaColunas() {
		// The first registration, and the only call in this method that chains notNull.
		serial("", XorStringDecoderB.decryptWithFixedKey("")).notNull();
		// A varChar whose third argument, the length, is 1. Every varChar call in this method
		// passes its length as the last argument.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		// Unlike its neighbours, the first argument of this varChar is passed as a plain literal
		// rather than through decryptWithFixedKey; the length is 4.
		varChar("", XorStringDecoderB.decryptWithFixedKey(""), 4);
		// dominio takes a Dominio constant between the two strings instead of a length. This call
		// and the next both use Dominio.NOME_ENTIDADE.
		dominio(XorStringDecoderB.decryptWithFixedKey(""), Dominio.NOME_ENTIDADE, XorStringDecoderB.decryptWithFixedKey(""));
		dominio(XorStringDecoderB.decryptWithFixedKey(""), Dominio.NOME_ENTIDADE, XorStringDecoderB
				.decryptWithFixedKey(""));
		// classeEnum receives the enum class itself, TipoEmpresa, and is chained on a varChar of
		// length 3. Enums in this method are attached to both varChar and smallInt columns.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3).classeEnum(
				TipoEmpresa.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 9);
		// The first smallInt, which takes no length argument, is paired with TipoTelefone through
		// classeEnum.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.classeEnum(TipoTelefone.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 17);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 18);
		// TipoPessoa is attached the same way, on a smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.classeEnum(TipoPessoa.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 17);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20);
		// bigInt, like smallInt and integer, takes only the name and the label.
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// The first use of notMostrarGrid. The varChar call still runs in full; the modifier only
		// acts on the object it returns, so removing it leaves the registration in place.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50)
				.notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3)
				.notMostrarGrid();
		// Two integer registrations in a row, both hidden with notMostrarGrid.
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60)
				.notMostrarGrid();
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 512);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 64);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 512);
		// bytea, used twice in a row here, takes no size argument.
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 7);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 512);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 9);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 18);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 14);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 15);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 9);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 16);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 16);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// The only character call in this method, with size 1.
		character(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 17);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3);
		// The first of six consecutive varChar calls of length 128, followed by two smallInt calls
		// and two more of length 128.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// TipoEnquadramentoFilial is bound to this smallInt through classeEnum.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoEnquadramentoFilial.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// date takes only the name and the label; another date call follows two lines later.
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 11);
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// numeric takes two sizes after the label. Every numeric call in this method passes the
		// same pair, 12 and 2.
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// The first smallInt paired with EnumSimNao, the enum this method attaches most often, on
		// both visible and hidden columns.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.classeEnum(EnumSimNao.class);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// dateTime, chained with notMostrarGrid. Each dateTime call in this method (also at 214
		// and 470) carries that modifier.
		dateTime(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		// The first text call, with no size argument.
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// The first of eight consecutive varChar calls, each with length 5.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		// dominio again, now with Dominio.PERCENTUAL, which is used three times in this method.
		dominio(XorStringDecoderB.decryptWithFixedKey(""), Dominio.PERCENTUAL, XorStringDecoderB.decryptWithFixedKey(""));
		// Four hidden smallInt calls in a row, each chaining notMostrarGrid.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// A bytea hidden with notMostrarGrid, unlike the two at 105 and 106.
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 512);
		// FormaEmissaoCte is chained on a varChar of length 1, so this enum-backed column is
		// declared as text of that length.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1).classeEnum(
				FormaEmissaoCte.class);
		dateTime(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		// ModoApropriacaoComponenteCIAP is attached here and again three lines later, with a date
		// and a plain smallInt in between.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				ModoApropriacaoComponenteCIAP.class);
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				ModoApropriacaoComponenteCIAP.class);
		// The first of five hidden varChar calls of length 4, followed by hidden ones of lengths 2
		// and 3.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8).notMostrarGrid();
		// InativoFilial is attached here without notMostrarGrid; the second use, at 339, also
		// hides its column.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				InativoFilial.class);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		// Six bigInt calls in a row, of which only the last is hidden.
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		// Three hidden varChar calls of length 1 in a row.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1).notMostrarGrid();
		// Seven consecutive smallInt calls, all hidden.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		// Hidden varChar calls of lengths 25, 25, 8, 8, 8, 25 and 128 follow one another here.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 25).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 25).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 25).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 128).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60);
		// MetodoLote and, on the next call, TipoDataBaixaEstoquePEPS are each bound to a smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				MetodoLote.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoDataBaixaEstoquePEPS.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// EnviarResponsavelTecnico is attached here and again at 440, 473 and 591, each time on a
		// smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnviarResponsavelTecnico.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 512);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 64);
		// Five hidden bigInt calls in a row.
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 64).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		// TipoAmbiente is attached here and again at 324 and 567.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoAmbiente.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		// VersaoGnre is bound to this smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				VersaoGnre.class);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// TipoEmitenteManifesto here and FormaEmissaoManifesto on the next call are attached to
		// consecutive smallInt columns.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoEmitenteManifesto.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				FormaEmissaoManifesto.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoAmbiente.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 512);
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 256);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// A varChar with length 344, the only one of that size in this method.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 344);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 5);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10);
		// Here notMostrarGrid is chained before classeEnum, while at 573 the order is reversed.
		// Both forms compile, so each modifier returns an object that offers the other.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(InativoFilial.class);
		// IndicadorEntradaDados and IndicadorDocumentoContido go on hidden smallInt columns.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(IndicadorEntradaDados.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(IndicadorDocumentoContido.class);
		// IndicadorExigibilidadeISS, and on the next call IndicadorExigibilidadeICMS, are chained
		// on hidden varChar columns of length 1 rather than on smallInt.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1)
				.notMostrarGrid().classeEnum(IndicadorExigibilidadeISS.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1)
				.notMostrarGrid().classeEnum(IndicadorExigibilidadeICMS.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		// EnumSimNao on a varChar of length 4, while every other EnumSimNao in this method sits on
		// a smallInt.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4)
				.classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		// IndicadorApresentacaoEscrituracaoContabil is attached to a hidden varChar of length 1.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1)
				.notMostrarGrid().classeEnum(IndicadorApresentacaoEscrituracaoContabil.class);
		// Seven hidden smallInt columns in a row, each bound to EnumSimNao.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 512);
		// A bytea without notMostrarGrid, like those at 398 and 427.
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// IcmsDesoneradoNfce is bound to this smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				IcmsDesoneradoNfce.class);
		// The only use of Dominio.PERCENTUAL4 in this method.
		dominio(XorStringDecoderB.decryptWithFixedKey(""), Dominio.PERCENTUAL4, XorStringDecoderB.decryptWithFixedKey(""));
		// TipoTransportador is attached to a smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoTransportador.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 4);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		// Three consecutive varChar calls of length 256.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 256);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 256);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 256);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// TipoCertificado is bound to this smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.classeEnum(TipoCertificado.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.classeEnum(EnumSimNao.class);
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		// Six bigInt calls in a row, followed by a bytea.
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bytea(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		// The first of six consecutive numeric calls, each with the same 12 and 2.
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnviarResponsavelTecnico.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		date(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		// TipoIntegracaoFiscal is attached to a smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoIntegracaoFiscal.class);
		// Four consecutive varChar calls of length 100.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20);
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// Five plain smallInt calls in a row before a hidden dateTime.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		dateTime(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 18);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.classeEnum(EnviarResponsavelTecnico.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		numeric(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 12, 2);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 2);
		// Three hidden EnumSimNao smallInt columns, then a varChar of length 10, then four more
		// hidden EnumSimNao columns.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// modulo receives Modulo.UNIPLUS_SHOP. These three consecutive smallInt calls are the only
		// ones in this method that chain modulo.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).modulo(
				Modulo.UNIPLUS_SHOP);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).modulo(
				Modulo.UNIPLUS_SHOP);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).modulo(
				Modulo.UNIPLUS_SHOP);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// ModeloCatraca is attached to a smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				ModeloCatraca.class);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid()
				.classeEnum(EnumSimNao.class);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// TipoCodigoContaContabilSPED is bound to a hidden smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid()
				.classeEnum(TipoCodigoContaContabilSPED.class);
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid()
				.classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.notMostrarGrid().classeEnum(EnumSimNao.class);
		// CodigoAjusteContribuicaoCredito is chained on a varChar of length 3.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3).classeEnum(
				CodigoAjusteContribuicaoCredito.class);
		// The second Dominio.PERCENTUAL column; the third is at 553.
		dominio(XorStringDecoderB.decryptWithFixedKey(""), Dominio.PERCENTUAL, XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// Three consecutive varChar calls of length 40.
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 18);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 18);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid()
				.classeEnum(EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 8).notMostrarGrid();
		dominio(XorStringDecoderB.decryptWithFixedKey(""), Dominio.PERCENTUAL, XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// Seven bigInt calls in a row.
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				TipoAmbiente.class);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 1).notMostrarGrid();
		// classeEnum comes before notMostrarGrid here, the reverse of the order used at 339.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255).notMostrarGrid();
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class).notMostrarGrid();
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		integer(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 255);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// valorDefault is chained only here and on the next bigInt, in each case with a literal
		// argument.
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).valorDefault("")
				;
		bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).valorDefault("")
				;
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnviarResponsavelTecnico.class);
		// VersaoQrCodeNfce is attached to a smallInt.
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				VersaoQrCodeNfce.class);
		varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 6);
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// Three text calls, a hidden EnumSimNao smallInt, and then four more text calls.
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		smallInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).classeEnum(
				EnumSimNao.class).notMostrarGrid();
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// The last two registrations are text columns that chain both notMostrarGrid and
		// notConfiguravel; notConfiguravel appears nowhere else in this method.
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid()
				.notConfiguravel();
		text(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid()
				.notConfiguravel();
	}


	/**
	 * Installs one TabelaListener through setTabelaListener. Each of its callbacks receives the
	 * Tabela and an int action type, and all of them are left empty, so no table-level action
	 * triggers extra work from this class.
	 */
	@Override
	protected void adicionaTabelaListener() {
		
		setTabelaListener(new TabelaListener() {
			
			// afterAction and beforeAction form one pair of hooks, and beforeUpdateAction and
			// afterUpdateAction a second; all four have the same parameters and no body.
			@Override
			public void afterAction(Tabela tabela, int tipoAcao) {
				
			}
			
			@Override
			public void beforeAction(Tabela tabela, int tipoAcao) {
				
			}

			@Override
			public void beforeUpdateAction(Tabela tabela, int tipoAcao) {
				
			}

			@Override
			public void afterUpdateAction(Tabela tabela, int tipoAcao) {
				
			}
		});
		
	}

	
	/**
	 * Wires behaviour to individual columns. The first two handlers are added by name through
	 * addColunaListener; the rest are installed with getColuna(name).setListener. In every handler
	 * beforeAction is empty, so all the work happens after the action, and none of them read their
	 * coluna or tipoAcao arguments.
	 */
	@Override
	protected void adicionaColunaListener() {
		
		// Registered by name rather than through getColuna, so no Coluna object is fetched here.
		addColunaListener(XorStringDecoderB.decode(""), new ColunaListener() {
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				// Runs one fixed native SQL command on every after-action, whatever the action
				// type. Any exception from executaComandoSql is not caught here.
				SqlNativo.executaComandoSql(XorStringDecoderB.decode("")); 
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// Also registered by name through addColunaListener, like the handler above.
		addColunaListener(XorStringDecoderB.decode(""), new ColunaListener() {
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) throws UnicoMensagemUsuarioException {
				// Calls FilialCommonRN's singleton with null as its only argument; nothing from
				// this column or action is passed along.
				FilialCommonRN.getInstance().popularCamposCertificadoGNRE(null);
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});		
		
		// The result of getColuna is used without a null check, so the decoded name must resolve
		// to a registered column when this runs. This handler and the five after it share one
		// shape and differ only in the column name and the lookup code.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				// Looks the BaseCalculoCredito up by code through BaseCalculoCreditoRN's
				// singleton; the result may be null.
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
				
				// When no record matches, the handler does nothing and raises no error, so the SQL
				// only runs once the referenced row exists.
				if (baseCalculoCredito != null) {
					// On a fresh StringBuilder, insert(0, ...) puts the decoded prefix at the
					// start, the same as append would, and the record's id follows it. If getId
					// returned 42, the command would be that prefix immediately followed by 42,
					// with no separator added by this code.
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// Same pattern as above, for another column.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				// Here the lookup code is a plain literal instead of passing through
				// XorStringDecoderB.decode; 707 and 725 do the same, while 671, 743 and 761 decode
				// theirs.
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo("");
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// Same null-guarded lookup, then SQL built from a prefix and the id.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo("");
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// Same pattern as above, for another column.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo("");
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// Same pattern, with the lookup code passed through decode.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// The last of the six BaseCalculoCredito handlers, with the lookup code passed through
		// decode.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
				
				if (baseCalculoCredito != null) {
					SqlNativo.executaComandoSql(new StringBuilder()
						.insert(0, XorStringDecoderB.decode(""))
						.append(baseCalculoCredito.getId()).toString());
				}
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// After an action on this column, asks FilialCommonRN to run setaHashParaFiliais, which
		// takes no arguments.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				FilialCommonRN.getInstance().setaHashParaFiliais();
			}
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
			}
		});
		
		// beforeAction is written before afterAction here; Java does not care about the order of
		// the overriding methods.
		this.getColuna(XorStringDecoderB.decode("")).setListener(new ColunaListener() {
			
			@Override
			public void beforeAction(Coluna coluna, int tipoAcao) {
				
			}
			
			@Override
			public void afterAction(Coluna coluna, int tipoAcao) {
				// Like the handler at 648, it runs one fixed native SQL command after each action,
				// with no check on the action type.
				SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));				
			}
		});
		
	}

	/**
	 * A single unique key, named through decode and paired with a literal second argument.
	 */
	@Override
	public void adicionaChavesUnicas() {
		addChaveUnica(XorStringDecoderB.decode(""), "");
	}



    /**
     * Each addChaveEstrangeira call takes four arguments, usually three decoded names and a
     * literal. Some calls chain descricao with a decoded text and one chains notResetar; the rest
     * use the returned object for nothing.
     */
    @Override
    public void adicionaChavesEstrangeiras() {
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
        // The third argument is a literal here rather than a decoded name, and a descricao is
        // chained.
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        // The first of five consecutive foreign keys that each chain descricao.
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
        // The only foreign key here that chains notResetar, which sets this key apart from the
        // reset handling that getComandoReset and setPodeResetar deal with.
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "")
                .notResetar();
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "");
        // The last foreign key, also chained with descricao.
        addChaveEstrangeira(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "")
                .descricao(XorStringDecoderB.decode(""));
    }

    /**
     * Registers one candidate key, in the same form as the unique key above.
     */
    @Override
    public void adicionaChaveCandidata() {
        addChaveCandidata(XorStringDecoderB.decode(""), "");
    }

    /**
     * Builds the reset command from the columns currently registered, so it reflects whatever
     * adicionaColunas added. The result is a prefix, the list of selected column names, and a
     * suffix, each piece produced through decode.
     */
    @Override
    public String getComandoReset() {
        // collects the names of the columns that take part in the reset
        StringBuilder builder = new StringBuilder();
        // Map.Entry is used raw, so each key is cast to String by hand. A non-String key would
        // throw ClassCastException at the first cast. Names come out in the iteration order of the
        // map that getColunas returns.
        for (Map.Entry entry : getColunas().entrySet()) {
            // Five substring tests joined by short-circuit OR. Evaluation stops at the first
            // match, so a name that contains several of the fragments is still appended only once.
            if (((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))
                    || ((String) entry.getKey()).contains(XorStringDecoderB.decode(""))) {
                // The separator follows every selected name, including the last. With two matching
                // columns A and B, the builder holds A, sep, B, sep, with a trailing separator
                // before the suffix.
                builder.append((String) entry.getKey()).append(XorStringDecoderB.decode(""));
            }

        }

        // The cast to Object selects append(Object), which appends the builder's current text. If
        // no column matched, the builder is empty and the command is just the prefix followed by
        // the suffix.
        return new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                .append((Object) builder)
                .append(XorStringDecoderB.decode("")).toString();
    }

    /**
     * Turns on API publication and gives the table a description and a field list, each as one
     * decoded string.
     */
    @Override
    protected void adicionaPublicaApi() {
        setPublicaApi(true);
        setDescricaoTabelaApi(XorStringDecoderB.decode(""));
        // The field list is passed as a single string rather than a collection, so any separation
        // between field names has to live inside that text.
        setListaCamposApi(XorStringDecoderB.decode(""));
    }
}
