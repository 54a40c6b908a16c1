/*
 * Defines a configurable print document whose layout variables are all registered in the
 * constructor, each bound to an SQL column, grouped by subdivision calls placed between them. Body
 * variables come first, with up to five more added at run time from an extras record, followed by
 * item variables and a block of 100 free texts. The overrides tell the base class which print
 * types are offered and that item rows exist. They also supply two queries: one that loads body
 * rows for a set of ids, and one that loads the item rows of a single id. Values pass through
 * trataValor unchanged, and no default report output is produced.
 */
package br.telnerio.commons.modulo.crm.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own, so all of its behaviour comes from the registrations made in the
 * constructor and from the fixed answers and queries returned by the overrides below.
 */
public class ImpressaoCaso extends ImpressaoDocumentoConfigurado
{

	/**
	 * Registers subdivisions and variables in one fixed sequence. Moving an adicionaVariavel call
	 * across an adicionaSubdivisao call changes which subdivision it follows, and reordering calls
	 * changes the order in which they are registered.
	 */
	public ImpressaoCaso(Sessao sessao) {
		super(sessao);
		// The first subdivision is registered before any variable. Every subdivision in this
		// constructor passes true as its second argument.
		this.adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""),true);
		// Most body variables share the same argument pattern: CORPO type, a ColunaSQL built from
		// a column string and null, no Tratamento, and flags false, false, true. Only the strings
		// and the ColunaSQL form differ between calls.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),"",new ColunaSQL("",null),null,false,false,true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
			
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
			
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
			
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
			
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, "", "", XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);

		// The extras record is looked up by a table-name string. When the lookup returns null, the
		// loop is skipped entirely and no extra variables are added.
		Extras extras;
		if( (extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decryptWithFixedKey(""))) != null)
		{
			// Runs for i = 1 to 5 inclusive, so at most five extra variables can be registered.
			// For example, i = 3 reads the property whose name is the fixed prefix followed by
			// "3".
			for ( int i=1; i < 6; ++i ) 
			{
				// Assigned inside the if condition, so each pass reads the property exactly once.
				String campo;
				// The property value is cast to String, so it must hold a String or null. Because
				// && short-circuits, contains is only called once the value is known to be
				// non-null and non-empty. A slot is skipped when it is empty or contains the given
				// substring.
				if( (!Util.stringNullOrEmpty(campo = (String)BeanUtil.get(extras,XorStringDecoderB.decryptWithFixedKey("")+i))) && (!campo.contains(XorStringDecoderB.decryptWithFixedKey(""))) )
				{
					// The text read from the extras record becomes this variable's second
					// argument. The column and the fifth argument are built from a fixed prefix
					// plus the slot number. A filled slot 4, for example, always maps to the
					// column with suffix 4, whichever other slots are empty.
					adicionaVariavel(TipoVariavel.CORPO, campo, "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")+i,new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")+i,null),null,false,false,true);
				}
			}                
		}
		
		// Second subdivision, registered after the extras variables. That places any extras
		// between the fixed body variables above and the ones that follow.
		this.adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""),true);

		// The ColunaSQL here takes a literal empty first argument, unlike most calls, while still
		// passing a third string.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL("",null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		// The only variable in this constructor with a Tratamento (RAZAO_SOCIAL_CLIENTE). It also
		// passes true as its second flag, where most calls pass false.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),Tratamento.RAZAO_SOCIAL_CLIENTE,false,true,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		// The ColunaSQL receives an array of two strings as its third argument, rather than the
		// single string used by its neighbours.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "",	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,new String[]{XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL("",null,new String[]{XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,true,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		// Third subdivision. The five variables that follow are registered after it.
		this.adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""),true);

		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		// Another ColunaSQL with a two-string array as its third argument.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,new String[]{XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		// Fourth subdivision, followed by two body variables.
		this.adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""),true);

		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		// The last body variable, again with a two-string array in ColunaSQL.
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,new String[]{XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}),null,false,false,true);
		
		// Fifth subdivision. Every variable after this point is of type ITEM rather than CORPO.
		this.adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""),true);

		// ITEM variables correspond to the rows loaded by getUSelectItem. isProdutos returns true
		// to declare that those rows exist.
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
			
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null,XorStringDecoderB.decryptWithFixedKey("")),null,false,false,true);
		
		adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decryptWithFixedKey(""), "",	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),null),null,false,false,true);

		// Final subdivision, with no variable registered after it. It is followed only by the
		// free-text registration.
		this.adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""),true);

        // Passes the count 100 to adicionaTextosLivres. This is the last registration made by the
        // constructor.
        this.adicionaTextosLivres(100);
		
	}
	
	/**
	 * @see br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado#getListTiposImpressao()
	 */
	@Override
	public List<TipoImpressao> getListTiposImpressao() {
		// Offers exactly three print types. Arrays.asList returns a fixed-size list backed by the
		// array, so add or remove calls on the result throw UnsupportedOperationException.
		return Arrays.asList(new TipoImpressao[] { TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IREPORT_CONFIGURADO });
	}
	
	/**
	 * @see br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado#isProdutos()
	 */
	@Override
	public boolean isProdutos() {
		// Returns true, declaring that this document has item rows. These are the rows fetched
		// through getUSelectItem and filled into the ITEM variables.
		return true;
	}
	
	/**
	 * Returns 0, so this document sets no minimum line count.
	 */
	@Override
	public int getNumeroMinimoLinhasDocumento() {
		return 0;
	}

	/**
	 * Empty body: nothing is prepared from the layout or the Sql before the body is filled.
	 */
	@Override
	public void inicializaCorpo(Layout layout, Sql sql) {
	}

	/**
	 * Ignores sessao, variavel and sql and returns the value exactly as received. No value is
	 * changed here, including null.
	 */
	@Override
	public Object trataValor(Sessao sessao, VariavelLayout variavel, Object valor, Sql sql) {
		
		return valor;
	}
	
	/**
	 * Builds the body query over one table. It selects a single ColunaSQL and filters with
	 * CONTIDO_EM over all the given ids, so one query can cover several documents.
	 */
	@Override
	public USelect getUSelectCorpo(Long... ids) {
		USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		usql.add(new ColunaSQL(""));
		// The varargs ids arrive as a Long array. A call with no arguments yields an empty array,
		// an explicit null yields null, and either is passed to Condicao as is.
		usql.add(new Condicao("", Operador.CONTIDO_EM, ids));
		return usql;
	}

	@Override
	public USelect getUSelectItem(Long id) {
		// Builds the item query for one id. It adds a Referencia and filters with IGUAL, so only
		// the rows matching that single id are returned.
		USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// The id is passed to Condicao unchanged, including when it is null.
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id));
		return usql;
	}

	@Override
	public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int tipoRelatorio, Layout layout)
			throws UnicoMensagemUsuarioException {
		// Returns null instead of a stream, so any caller that uses the result of
		// executaRelatorioDefault must check for null before writing it out.
		return null;
	}
}
