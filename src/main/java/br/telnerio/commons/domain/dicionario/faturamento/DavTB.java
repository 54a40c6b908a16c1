/*
 * Declares the schema of one table in the data dictionary: a Tabela subclass of type
 * TipoTabela.VENDAS whose overrides register its columns, one column listener, foreign keys,
 * indexes and a candidate key through builder methods inherited from Tabela. Nearly every
 * identifier and label passed to those builders comes from XorStringDecoderB.decode, with a few
 * plain literals mixed in, so the shown code never spells out a column name. Each column is added
 * by a typed factory call whose returned object is chained to set further options. The class keeps
 * no fields of its own, and all the state these overrides build lives in the Tabela superclass.
 */
package br.telnerio.commons.domain.dicionario.faturamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.ColunaListener;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;

import unnamed.XorStringDecoderB;

/**
 * Overrides five hook methods of Tabela (columns, column listener, foreign keys, indexes,
 * candidate key). None of them calls another, so the shown code needs no particular order between
 * them.
 */
public class DavTB extends Tabela {

	/**
	 * The no-argument constructor is the only one that fully configures the table. It passes a
	 * name, a label, a boolean flag, a further decoded value and the VENDAS table type to Tabela.
	 * It then sets the primary key and marks the table as resettable, with the meaning of each
	 * flag defined in Tabela.
	 */
	public DavTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), true, XorStringDecoderB.decode(""), TipoTabela.VENDAS);
		// The primary key is set from a decoded column name plus a second, literal argument. Its
		// column must match one of those registered in adicionaColunas for the key to refer to a
		// real column.
		setChavePrimaria(XorStringDecoderB.decode(""), "");
		// Without this call the table keeps whatever resettable setting Tabela uses by default.
		setPodeResetar(true);
	}

	/**
	 * Forwards only the name, label and table type and does nothing more. An instance built this
	 * way gets no primary key and no resettable flag from this class, so any caller or subclass
	 * that uses it must set those itself.
	 */
	public DavTB(final String nome, final String rotulo, final TipoTabela tipoTabela) {
		super(nome, rotulo, tipoTabela);
	}

	/**
	 * Registers every column in a single pass, one factory call per column. Columns are added in
	 * the order the calls appear, so moving a call also moves its column in whatever ordering
	 * Tabela keeps. Each factory returns the new column, and chained calls such as notMostrarGrid,
	 * grid, classeEnum, funcionalidade and valorDefault adjust only that column.
	 */
	@Override
	public void adicionaColunas() {

		// The first column is a serial column and the only one in the table marked notNull. It is
		// also hidden from the grid. Its name is a plain literal here rather than a decoded value,
		// as is the case for a few columns below.
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		bigInt("", XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// classeEnum binds a smallInt column to an enum class, so the stored small integer is
		// interpreted through TipoDocumentoDAV. The same pattern repeats below with StatusDAV,
		// TipoPessoa, EnumSimNao, TipoParcela, TipoFrete, StatusPedidoEcommerce, TipoVenda,
		// StatusConferencia and TipoCompra.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid().classeEnum(TipoDocumentoDAV.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		// This column receives both a grid setting, from a decoded argument, and the StatusDAV
		// enum binding. Only a few columns call grid explicitly.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).grid(XorStringDecoderB.decode("")).classeEnum(StatusDAV.class);
		// numeric with precision 12 and scale 2 allows 12 digits in total, 2 of them after the
		// decimal point. The largest magnitude it can hold is therefore 9999999999.99. Most
		// money-like columns in this table use the same 12, 2 size.
		numeric("", XorStringDecoderB.decode(""), 12, 2);
		date("", XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// dominio columns take their type and size from a Dominio constant instead of explicit
		// arguments. Changing the constant's definition changes every column that uses it,
		// including the LOGRADOURO and COMPLEMENTO_ENTREGA columns here.
		dominio(XorStringDecoderB.decode(""), Dominio.LOGRADOURO, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.COMPLEMENTO_ENTREGA, XorStringDecoderB.decode(""));
		// For each varChar column, the last argument is its maximum length in characters. This one
		// accepts up to 50 characters.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 9);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40);
		// Precision 10 with scale 7 leaves 3 digits before the decimal point. A value such as
		// 123.4567890 fits, but 1234.5 does not. The next column uses the same size.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, 7);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, 7);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoPessoa.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		// A yes/no column bound to EnumSimNao that is also shown in the grid through an explicit
		// grid setting.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).grid(XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30).notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 7);
		// A varChar of length 1 holds at most a single character.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).grid(XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 11);
		integer(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		// These two bigInt columns are set apart by blank lines but are registered like any other
		// column. The blank lines have no effect on order or options.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		dominio(XorStringDecoderB.decode(""), Dominio.NOME_ENTIDADE, XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoPessoa.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		// bytea stores raw binary data. This column is hidden from the grid, as are the other two
		// bytea columns at the end of the method.
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		// From here on, smallInt columns without classeEnum hold plain numbers with no enum
		// interpreting them.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// At 255 characters, this is one of the larger varChar columns, while several later ones
		// allow 200.
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoParcela.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoFrete.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		// These two consecutive bigInt columns are both hidden from the grid. A third hidden one
		// follows shortly after the 128-character varChar.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 128);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50).notMostrarGrid();
		// Bound to StatusPedidoEcommerce, an enum imported from a different module package than
		// the other enums in this file.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusPedidoEcommerce.class);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 36);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// funcionalidade ties this column to the CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO
		// value of Funcionalidade, which is imported from the licenca package. The tagged columns
		// are not contiguous: the bigInt right after this one and the numeric before the last
		// three tagged ones carry no such tag.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2).funcionalidade(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
		// The PERCENTUAL domain supplies this column's type instead of an explicit numeric
		// precision and scale.
		dominio(XorStringDecoderB.decode(""), Dominio.PERCENTUAL, XorStringDecoderB.decode(""));
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoVenda.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		// This column chains two options, the StatusConferencia enum binding and the CONFERENCIA
		// feature tag. It is the only column here with both an enum and a feature.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(StatusConferencia.class).funcionalidade(Funcionalidade.CONFERENCIA);
		// Ten consecutive columns share the CAMPO_EXTRA domain, so all ten have the same type and
		// size and differ only in their decoded names and labels.
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.CAMPO_EXTRA, XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		date(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 18);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 8);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// One QUANTIDADE column followed by two PESO columns, all three sized by their domains.
		dominio(XorStringDecoderB.decode(""), Dominio.QUANTIDADE, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.PESO, XorStringDecoderB.decode(""));
		dominio(XorStringDecoderB.decode(""), Dominio.PESO, XorStringDecoderB.decode(""));

		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60);

		// TipoCompra-bound column that also gets a default value, passed as a plain literal rather
		// than a decoded one.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(TipoCompra.class).valorDefault("");

		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Unlike its neighbours, this column's label is a plain literal rather than a decoded
		// value. It is also hidden from the grid.
		bigInt(XorStringDecoderB.decode(""), "").notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		// A single 12, 2 numeric column that blank lines set apart from the bigInt and dateTime
		// groups around it.
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);

		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		// These two columns, a bigInt and a dateTime, are tagged with the CONFERENCIA feature, as
		// is a later bigInt near the end of the method.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).funcionalidade(Funcionalidade.CONFERENCIA);
		dateTime(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).funcionalidade(Funcionalidade.CONFERENCIA);

		// A smallInt with a literal default value that is hidden from the grid. It has no enum
		// binding, so its values stay plain numbers.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).valorDefault("").notMostrarGrid();

		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200);
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		// Two EnumSimNao yes/no columns in a row, followed by money, text and binary columns,
		// several of them hidden from the grid.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(EnumSimNao.class);
		numeric(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12, 2);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200).notMostrarGrid();
		text(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200).notMostrarGrid();
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
		// The last column tagged with CONFERENCIA. The feature tag is independent of grid
		// visibility, since this column is not hidden.
		bigInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).funcionalidade(Funcionalidade.CONFERENCIA);
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200).notMostrarGrid();
		// The last column registered, and the third bytea column hidden from the grid.
		bytea(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).notMostrarGrid();
	}

	/**
	 * Attaches a single anonymous ColunaListener to the column whose decoded name is the first
	 * argument. The listener holds no state and reacts only after an action, never before.
	 */
	@Override
	protected void adicionaColunaListener() {
		addColunaListener(XorStringDecoderB.decode(""), new ColunaListener() {

			// Left empty, so nothing runs before an action on the watched column.
			@Override
			public void beforeAction(Coluna coluna, int acao) {
			}

			// Runs only when acao equals 0, and every other action code returns without effect.
			// The meaning of each code is defined by the code that fires the listener.
			@Override
			public void afterAction(Coluna coluna, int acao) throws UnicoMensagemUsuarioException {
				if (acao == 0) {
					// Calls the singleton ModeloImpressaoRN with a null argument to include a
					// print model. Any UnicoMensagemUsuarioException it throws is not caught here
					// and propagates out of afterAction to the code that fired the event.
					ModeloImpressaoRN.getInstance().incluirModeloImpressaoOrcamentoFaturamento(null);
				}
			}
		});
	}

	/**
	 * Declares 39 foreign keys, each with four arguments whose meaning is set by Tabela. Some
	 * calls chain descricao to attach a description. The third argument is decoded in most calls
	 * and a literal in a few.
	 */
	@Override
	public void adicionaChavesEstrangeiras() {
		// The first foreign key passes literals for both its third and fourth arguments and has no
		// description.
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao("");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "").descricao(XorStringDecoderB.decode(""));
		addChaveEstrangeira(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "").descricao(XorStringDecoderB.decode(""));
	}

	/**
	 * Declares five indexes, each from two arguments. In two of them the second argument is a
	 * literal rather than a decoded value.
	 */
	@Override
	public void adicionaIndices() {
		addIndice(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		addIndice(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		addIndice(XorStringDecoderB.decode(""), "");
		addIndice(XorStringDecoderB.decode(""), "");
		addIndice(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}

	/**
	 * Declares one candidate key from ten arguments, which mix decoded values and plain literals.
	 * Their positions are interpreted by Tabela, so reordering them changes the key that gets
	 * defined.
	 */
	@Override
	public void adicionaChaveCandidata() {
		addChaveCandidata(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}


}
