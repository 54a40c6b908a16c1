/*
 * Describes one configurable printed document: which variables a layout may use, how its data is
 * queried, and how raw values are turned into printed text. The constructor registers header
 * (CORPO) and item (ITEM) variables in groups, each group opened by adicionaSubdivisao. Some
 * variables are added only when a license feature is active, when an extras record exists, or when
 * a branch property is set. getUSelectCorpo and getUSelectItem build the header query for one id
 * and the item query for one id. trataValor reshapes values by their Tratamento, and for
 * RESUMO_UNIDADES_MEDIDA it returns the text that inicializaCorpo stored in resumoPorUnidades, so
 * inicializaCorpo must run first for the same document.
 */
package br.telnerio.commons.modulo.compras.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ImpressaoPedidoCompra extends ImpressaoDocumentoConfigurado
{

	/**
	 * Summary text shared between inicializaCorpo, which rebuilds it, and trataValor, which
	 * returns it for RESUMO_UNIDADES_MEDIDA. It is null until inicializaCorpo first runs. After
	 * that it keeps the last document's text until the next call, so reusing one instance for
	 * several documents relies on inicializaCorpo being called again for each one.
	 */
	private String resumoPorUnidades;

	/**
	 * Builds the whole variable set once, at construction time. The feature flags, the extras
	 * record and the branch property are all read here, so changing any of them later does not add
	 * or remove variables on an existing instance. The order of the calls is the order in which
	 * subdivisions and variables are registered.
	 */
	public ImpressaoPedidoCompra(Sessao sessao)
	{
		super(sessao);
		
		// First subdivision. Every adicionaVariavel call that follows is registered after it,
		// until the next adicionaSubdivisao call.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "",
			new ColunaSQL("", null), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false,
			false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			"", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			"", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

		// The feature flag is checked once, here. When it is active, five variables are
		// registered, the last of which has no column and uses
		// Tratamento.TOTAL_BRUTO_DOCUMENTO_SEM_IMPOSTOS. When it is inactive, only the single
		// column-backed variable in the else branch is registered.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA))
		{
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""),
					"", "", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false,
					false, true);
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
				adicionaVariavel(TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null,
					false, false, true);
				// There is no ColunaSQL, so the value comes only from the
				// TOTAL_BRUTO_DOCUMENTO_SEM_IMPOSTOS case in trataValor, which subtracts two
				// further columns from a third.
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
					"", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					null, Tratamento.TOTAL_BRUTO_DOCUMENTO_SEM_IMPOSTOS, false, false,
					true);
		}
		else
			adicionaVariavel(TipoVariavel.CORPO, "", "",
				"", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
		
		adicionaVariavel(TipoVariavel.CORPO,
			XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""),
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false,
			false, true);

		// Looks up an Extras record by table name. When the lookup returns null, the loop is
		// skipped and no extra variables are registered.
		Extras extras;
		if ((extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decryptWithFixedKey(""))) != null)
		{
			// The bounds 1 and 10 are both inclusive, so at most ten extra variables are added.
			// Each index i is appended to a fixed prefix, both to read a property of the Extras
			// bean and to name the matching SQL column.
			for (int i = 1; i <= 10; i++)
			{
				String descricao;
				// A slot is skipped when its description is null or empty, or when it contains a
				// certain marker substring. Otherwise the description itself becomes the
				// variable's name. For example, with i = 3 the value is read from the property
				// named prefix + "3", and the registered column is that column prefix + "3".
				if (!Util.stringNullOrEmpty(descricao = (String) BeanUtil.get(extras, XorStringDecoderB.decryptWithFixedKey("") + i)) && !descricao.contains(XorStringDecoderB.decryptWithFixedKey("")))
					this.adicionaVariavel(TipoVariavel.CORPO, descricao, "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + i, new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("") + i), null, false, false, true);
			}
		}
		// Second subdivision. Like the groups that follow, it holds CORPO variables, and most of
		// them pass a ColunaSQL whose third argument names its source, either as one string or as
		// a two-element String array.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }), null, false,
			false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL("", null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }), null, false,
			false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

		// Third subdivision of header variables.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		// Uses Tratamento.RAZAO_SOCIAL_CLIENTE, and passes true as the second of the three
		// trailing flags, where its neighbours pass false. This class's trataValor has no case for
		// RAZAO_SOCIAL_CLIENTE, so it returns the value unchanged here.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), Tratamento.RAZAO_SOCIAL_CLIENTE, false,
			true, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }),
			null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL("", null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }),
			null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

		// Fourth subdivision. Its first two variables pass three strings to ColunaSQL, unlike the
		// rest of the group.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		// The column is an Escolha rather than a plain name. It holds a single Caso whose Condicao
		// compares a column with Operador.IGUAL and yields one expression when it matches, and the
		// Escolha's second argument otherwise. The choice is made inside the query, not in
		// trataValor.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ""), XorStringDecoderB.decryptWithFixedKey("")),
				XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }),
			null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL("", null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }),
			null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);

		// Fifth subdivision of header variables.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }),
			null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL("", null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }),
			null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
		// Carries Tratamento.TIPO_FRETE. trataValor discards the value read for this variable and
		// returns the TipoFrete constant found by the integer id in another column of the row.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), Tratamento.TIPO_FRETE, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

		// Opens the subdivision for item variables. Every variable in this group is registered as
		// TipoVariavel.ITEM, so its values come from the rows of getUSelectItem, not from the
		// header query.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", new ColunaSQL("",
				null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		// Uses Tratamento.DESCRICAO_PRODUTO. This class's trataValor has no case for it, so the
		// value passes through unchanged here.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), Tratamento.DESCRICAO_PRODUTO, false,
			false, true);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO))
		{
			// Registered only when the VARIACAO feature is active. The column argument is null, so
			// the printed text is built entirely by the GRADE_VARIACAO case in trataValor from
			// other columns of the item row.
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), (ColunaSQL) null, Tratamento.GRADE_VARIACAO,
					false, false, true);
		}
		// The only variable here whose second argument is built, from
		// ComandoImpressao.COMANDO_IMPRIMIR_IMG's id plus a suffix, instead of being left as an
		// empty literal.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""),
			(ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decryptWithFixedKey("")), "", XorStringDecoderB.decryptWithFixedKey(""),
			XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false,
			false, true);
		// Uses Tratamento.UNIDADE_MEDIDA. trataValor passes the string value, together with a
		// BigDecimal and an int from two further columns, to Util.getUnidadeMedidaEmbalagem and
		// prints the result.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), Tratamento.UNIDADE_MEDIDA, false, false,
			true);
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL("", null, new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }), null,
			false, false, true);
		// Uses Tratamento.QUANTIDADE. trataValor rescales the BigDecimal to the number of decimal
		// places read from another column of the same row.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "",
			new ColunaSQL("",null),
			Tratamento.QUANTIDADE, false, false, true);
		// Uses Tratamento.PRECO. trataValor rescales the BigDecimal to a per-row number of decimal
		// places, using 2 when that column holds 0.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				null), Tratamento.PRECO, false, false, true);
		// The value is a Formula multiplied by another column, so the product is computed by the
		// query, and trataValor receives it ready-made.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(new Formula("")
				.multiplicadoPor(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false,
				true);

		// The item-level tax variables are registered only when the same feature used at the
		// header is active at construction time. The variables at 362 and 371 pass true as the
		// first of the three trailing flags, where all the others in this block pass false.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA))
		{
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false,
					false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null,
					false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null,
					false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null,
					true, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null,
					false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, true, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null,
					false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null,
					false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null,
					false, false, true);
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		}

		// Uses Tratamento.TOTAL_LIQUIDO. With the tax feature active, trataValor replaces the
		// column value with the difference of two other columns. With the feature inactive, the
		// column value is printed as read.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), Tratamento.TOTAL_LIQUIDO, false, false, true);
		// The column is an Escolha with one Caso. When the compared column equals 1, the first
		// Constante is used, and otherwise the second. Because both are constants, the printed
		// text does not depend on any other column value.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(new Escolha(
				new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1), new Constante("")),
				new Constante("")), XorStringDecoderB.decryptWithFixedKey("")), null, false, false,
			true);
		// Adds one more item variable when boolean property 37 is true for the filial taken from
		// Contexto. The property is read once, during construction.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
			37))
			adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);

		// Subdivision holding the single header variable whose text is the grouped summary
		// computed by inicializaCorpo.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		// There is no column here. trataValor returns the resumoPorUnidades field for
		// RESUMO_UNIDADES_MEDIDA, so this variable prints whatever inicializaCorpo last stored, or
		// null if inicializaCorpo has not run.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",
			XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
			null, Tratamento.RESUMO_UNIDADES_MEDIDA, false, false, true);
		
		// Final subdivision. It is registered after all variables and before the call that passes
		// 70 to adicionaTextosLivres.
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);

		adicionaTextosLivres(70);
	}

	/**
	 * Declares the four print modes this document supports: MATRICIAL, GRAFICO,
	 * IMPRESSORA_NAO_FISCAL and IREPORT_CONFIGURADO.
	 */
	@Override
	public List<TipoImpressao> getListTiposImpressao()
	{
		return Arrays.asList(TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL, TipoImpressao.IREPORT_CONFIGURADO);
	}

	@Override
	public boolean isProdutos()
	{
		return true;
	}

	@Override
	public int getNumeroMinimoLinhasDocumento()
	{
		return 0;
	}

	/**
	 * Only ids[0] is used, and any further ids are ignored. Calling it with no ids throws
	 * ArrayIndexOutOfBoundsException while the Condicao is built. The query adds one plain column
	 * and three Referencia entries, then filters with Operador.IGUAL against that first id.
	 */
	@Override
	public USelect getUSelectCorpo(Long... ids)
	{
		USelect us = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		us.add(new ColunaSQL(""));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Condicao("", Operador.IGUAL, ids[0]));
		return us;
	}

	/**
	 * Builds the item query for a single id. It adds four Referencia entries and seven columns,
	 * the last three given as three-string ColunaSQL, then filters one column with Operador.IGUAL
	 * against id. The Ordem sets the order in which item rows are returned, and so the order in
	 * which items print.
	 */
	@Override
	public USelect getUSelectItem(Long id)
	{
		USelect us = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id));
		us.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		return us;
	}

	/**
	 * Post-processes one variable's value using the current row in sql. Each case either rescales,
	 * replaces or computes the value. Tratamento values without a case here, and the tax cases
	 * when the feature is off, return obj unchanged. The PRECO and QUANTIDADE cases cast obj to
	 * BigDecimal, so another type there would throw ClassCastException.
	 */
	@Override
	public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object obj, Sql sql)
	{
		switch (variavelLayout.getTratamento())
		{
			case PRECO:
				// A scale of 0 from the row is treated as missing and replaced by 2. For example,
				// 10.125 with a stored 0 prints as 10.12, because half-even rounds to the even
				// neighbour. With a stored 4, it prints as 10.1250.
				int casasDecimais = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				casasDecimais = casasDecimais == 0 ? 2 : casasDecimais;
				obj = ((BigDecimal) obj).setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN);
				break;

			case QUANTIDADE:
				// Unlike PRECO, no default is applied here, so a stored scale of 0 rounds to whole
				// numbers. With half-even rounding, 2.5 becomes 2 and 3.5 becomes 4.
				obj = ((BigDecimal) obj).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
				break;
			case UNIDADE_MEDIDA:
				obj = Util.getUnidadeMedidaEmbalagem((String) obj, sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sql
					.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				break;
			case GRADE_VARIACAO:
				StringBuilder sb = new StringBuilder();
				// Parses one column of the row into a map with VariacaoRN.stringToMap. Each key is
				// cast to Integer in the loop below, so a key of another type throws
				// ClassCastException.
				Map<?, ?> mapVariacoes = VariacaoRN.getInstance().stringToMap(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				Variacao variacao = null;
				
				// Iterates in the map's own entry order. For each entry, one Variacao lookup is
				// made by the row's product id, the TIPO_VARIACAO type id and the entry key as the
				// order. Entries with no matching Variacao are silently skipped.
				for(Map.Entry<?, ?> entry : mapVariacoes.entrySet())
				{
						// For each match, appends the variation description, a separator, the
						// entry value and a terminator. An empty map, or one with no matches,
						// leaves the result as an empty string rather than null.
						if((variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),TipoVariacao.TIPO_VARIACAO.getId(),(Integer) entry.getKey(),null,true)) != null)
							sb.append(variacao.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + entry.getValue() + XorStringDecoderB.decryptWithFixedKey(""));
				}
				obj = sb.toString();
				break;
			case TIPO_FRETE:
				// The integer column is boxed and passed to EnumUtils.getPorId, so the printed
				// value becomes a TipoFrete constant instead of the raw value read for the
				// variable.
				obj = EnumUtils.getPorId(TipoFrete.class,
					Integer.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
				break;
			case TOTAL_LIQUIDO:
				// The feature flag is checked again at print time, separately from the check in
				// the constructor. When it is active, the result is one column minus another, for
				// example 150.00 minus 20.00 gives 130.00. Otherwise the incoming value is kept.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA))
				{
					obj = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				}
				break;
			case RESUMO_UNIDADES_MEDIDA:
				// Returns the cached summary without running a query. This is why inicializaCorpo
				// must run before this variable is rendered.
				obj = this.resumoPorUnidades;
				break;
			case TOTAL_BRUTO_DOCUMENTO_SEM_IMPOSTOS:
				// With the feature active, the result is the first column minus the second, minus
				// the third. For example, 200.00 minus 30.00 minus 10.00 gives 160.00. Otherwise
				// obj is left as it came in.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA))
					obj = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
						.subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				break;
		}
		return obj;
	}

	/**
	 * Runs one grouped query for the document whose id is read from sqlParam, and caches the
	 * result as a single text line in resumoPorUnidades for trataValor. The layout parameter is
	 * not read here.
	 */
	@Override
	public void inicializaCorpo(Layout layout,Sql sqlParam)
	{
		USelect us = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		us.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// The only aggregate, a SUM. It is totalled within each group defined by the three
		// Agrupamento entries below.
		us.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Restricts the sums to the rows of the one document whose id comes from sqlParam, so the
		// summary never mixes several documents.
		us.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlParam.getLong("")));
		// Three grouping keys, so each distinct combination produces one result row and
		// contributes one segment to the summary.
		us.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		us.add(new Agrupamento(""));
		us.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		Sql sql = new Sql(us);

		// The query is executed once, and its rows are read with next() in the loop below.
		sql.executaQuery();

		// Reset before reading, so a query with no rows leaves an empty string rather than null or
		// the previous document's text.
		this.resumoPorUnidades = "";
		while (sql.next())
		{
			// A separator is added only before the second and later segments. For example, rows
			// r1, r2 and r3 give r1 + sep + r2 + sep + r3, with no separator at the start or end.
			if (!this.resumoPorUnidades.isEmpty())
				this.resumoPorUnidades += XorStringDecoderB.decryptWithFixedKey("");
			// Each segment is a text column, a separator, and the summed value. The sum is read
			// with an int column as the second argument and formatted with the mask that
			// Util.getMascaraQuantidade returns for that same int, so each group prints with its
			// own number of decimal places.
			this.resumoPorUnidades += sql.getString("") + XorStringDecoderB.decryptWithFixedKey("")
				+ Util.bigDecimal2String(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), sql
					.getInt(XorStringDecoderB.decryptWithFixedKey(""))), Util.getMascaraQuantidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
		}
		// The Sql is closed only after every row has been consumed, so resumoPorUnidades is
		// complete before any caller reads it.
		sql.close();
	}

	@Override
	public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sqlParam, int opcaoInicioData, Layout layout)throws UnicoMensagemUsuarioException 
	{		
		return null;
	}
}
