/*
 * Builds the list of per-action permissions for a numbered program and merges it with what a user
 * profile has stored. getPermissaoAcaoDefaultPorJanela is the core: a long chain of program-id
 * checks picks a starting list of defaults, then appends program-specific PermissaoAcao entries,
 * some only when a feature, module, micro-feature or licence is active, or when the system runs on
 * the web. Private helpers supply reusable blocks of six or three entries, and an exclusion check
 * returns an empty list for whole id ranges before the chain runs.
 * buscarListaPermissaoAcaoPorIdPerfilIdPrograma then overlays rows read through
 * PermissaoAcaoCommonDAO onto those defaults, matching them by action id. The class keeps no
 * fields of its own: stored data comes through the DAO held by AbstractRegraNegocio, and the
 * feature flags come from the license and module managers at call time.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.dao.PermissaoAcaoCommonDAO;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class for PermissaoAcao records, bound to PermissaoAcaoCommonDAO through the
 * AbstractRegraNegocio type parameters. Every default list it builds is created fresh on each
 * call, so the outcome for a program can differ between calls whenever a feature, module or
 * licence changes state.
 */
public class PermissaoAcaoCommonRN extends AbstractRegraNegocio<PermissaoAcao,PermissaoAcaoCommonDAO> {
    
    /**
     * Creates a new PermissaoAcaoCommonDAO for each instance built this way and hands it to the
     * superclass, which getDao later returns.
     */
    public PermissaoAcaoCommonRN() {
        super(new PermissaoAcaoCommonDAO());
    }

    /**
     * Lets the caller supply the DAO. The casts in this class rely on getDao returning this
     * object, which the parameter type guarantees.
     */
    public PermissaoAcaoCommonRN(PermissaoAcaoCommonDAO dao) {
        super(dao);
    }
        
    /**
     * Reads stored permissions for one profile and several programs straight from the DAO. Unlike
     * the list method below, it does not merge in any defaults built in this class, so only stored
     * rows appear in the nested map of Integer keys to action-id and TipoPermissaoAcao pairs.
     */
    public Map<Integer, Map<String, TipoPermissaoAcao>> buscarPermissoesWeb(Long idPerfil, Integer[] idsProgramas) {
        
        // The cast to PermissaoAcaoCommonDAO always holds, because both constructors pass an
        // object of that type to the superclass.
        return ((PermissaoAcaoCommonDAO) getDao()).buscarPermissoesWeb(idPerfil, idsProgramas);
    }

	/**
	 * Returns one entry per default action of the program, taking the stored profile row when one
	 * has the same action id and the default entry otherwise. The defaults come first, so the
	 * result never holds more entries than getPermissaoAcaoDefaultPorJanela returns. sessao is
	 * dereferenced by that method for program 1314 and, off the web, for 146, so it must not be
	 * null for those ids.
	 */
	public List<PermissaoAcao> buscarListaPermissaoAcaoPorIdPerfilIdPrograma(Sessao sessao, Long idPerfil, int idPrograma) {
		// Built before any database access. For ids that the exclusion check rejects this list is
		// empty, and the result is then empty whatever the profile has stored.
		List<PermissaoAcao> listaOrigem = this.getPermissaoAcaoDefaultPorJanela(sessao, idPrograma);
		// Stays null when no profile is given, which the loop below reads as "no stored rows".
		List<PermissaoAcao> listaPermissaoDoPerfil = null;
						
		// A null idPerfil skips the DAO call completely, so only the defaults come back, each with
		// the TipoPermissaoAcao it was built with.
		if(idPerfil != null)
			listaPermissaoDoPerfil = ((PermissaoAcaoCommonDAO) getDao()).buscarListaPorIdPerfilIdPrograma(idPerfil, idPrograma);
		
		// A new list is returned, but its elements are shared with the inputs: stored objects are
		// taken from the DAO list, and defaults from the freshly built list.
		List<PermissaoAcao> listaPermissaoAcaoDestino = new ArrayList<PermissaoAcao>();
		
		// The result follows the order of the defaults. A stored row whose action id matches no
		// default is dropped. Example: defaults [A, B, C] and stored [B', D'] give [A, B', C]; D'
		// never appears.
		for (PermissaoAcao permissaoAcaoOrigem : listaOrigem) {
			// Despite its name, this flag turns true when a stored match is found. The default
			// entry is appended only while it stays false.
			boolean naoEncontrado = false;
			// With no profile, or with a DAO result of null, the inner search is skipped and every
			// default is kept.
			if( listaPermissaoDoPerfil != null ){
				for (PermissaoAcao permissaoAcaoPerfil : listaPermissaoDoPerfil) {
					// Matching uses String.equals, so it is case-sensitive, unlike the
					// equalsIgnoreCase lookup in program 602. A default entry with a null action
					// id would throw NullPointerException here. The search is nested, so its cost
					// is defaults times stored rows.
					if(permissaoAcaoOrigem.getIdAcao().equals(permissaoAcaoPerfil.getIdAcao())){
						naoEncontrado = true;
						// The stored object replaces the default and keeps its own
						// TipoPermissaoAcao. The break means that when two stored rows share an
						// action id, the first in DAO order wins.
						listaPermissaoAcaoDestino.add(permissaoAcaoPerfil);						
						break;
					}
				}
			}
			// Keeps the default, with the access type set in getPermissaoAcaoDefaultPorJanela, for
			// actions the profile has no row for.
			if( !naoEncontrado ){
				listaPermissaoAcaoDestino.add(permissaoAcaoOrigem);
			}
		}
		// The size always equals the size of the default list, because each default gives exactly
		// one entry.
		return listaPermissaoAcaoDestino;
	}
	
	
	/**
	 * Picks the action list for one program id. The exclusion ranges are checked first. The
	 * else-if chain then runs in order, and the first matching branch builds the list; ids matched
	 * by no branch fall to the final else, which returns only the six standard defaults. sessao is
	 * read only by the branches for 111, 146 and 1314.
	 */
	public List<PermissaoAcao> getPermissaoAcaoDefaultPorJanela(Sessao sessao ,int idPrograma) {
		// Some branches add to this empty list and others replace it with a fresh list from a
		// helper. Either way, each call returns a list no other caller holds.
		List<PermissaoAcao> listaPermissaoAcao = new ArrayList<PermissaoAcao>();
		// Rejected ids return the empty list at once, so no feature, module or session check runs
		// for them.
		if(isProgramaSemPremissaoAcaoCadastrada(idPrograma)){
			return listaPermissaoAcao;
		}
		
		// Seven ids share one base. Example with SMS off, on the desktop: program 3 gets 6
		// defaults + 3 + 2 + 6 = 17 entries, and program 2 gets 17 + 5 = 22; with SMS on, each
		// gets one more. Program 1384 gets 6 + 3 + 1 + 2 + 6 = 18 whatever the SMS state.
		if(idPrograma == 2 || idPrograma == 5 || idPrograma == 3 || idPrograma == 4 || idPrograma == 25 || idPrograma == 60 || idPrograma == 1384 ) {
			// The helper builds a new ArrayList on each call, so the additions below never change
			// the defaults seen by another program or call.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			// Each entry carries the program id, an action id and a description produced by
			// XorStringDecoderB.decryptWithFixedKey, and the access type it starts with before any
			// profile row overrides it.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// The ENVIO_SMS entry applies to six of the seven ids; 1384 is excluded explicitly
			// even when the feature is active.
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIO_SMS) && idPrograma != 1384 )
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// Program 2 alone gets these five entries, placed after the shared SMS check and
			// before the common tail.
			if( idPrograma == 2 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				// These two extra entries for program 2 appear only when UnicoSistema reports a
				// web run, so desktop and web show different action counts.
				if( UnicoSistema.isWeb() ){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
			} else if( idPrograma == 1384 ){
				// 1384 gets a single entry of its own here, in the same position program 2's block
				// uses.
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			// From here on the entries apply again to all seven ids, after any id-specific block,
			// so their position in the list depends on which earlier blocks ran.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// Program 5 entries depend on one feature flag and one module, each checked
			// separately.
			if( idPrograma == 5 ){
				if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSFERIR_CLIENTES_REPRESENTANTE) )
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				// With the R2D2REST module active, program 5 gets three more entries; with both
				// checks true it ends with 6 + 3 + 2 + 1 + 3 + 6 = 21 entries, plus one when SMS
				// is on.
				if( ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
			}
			// These six closing entries are added for every id of the group, so they always end
			// the list.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 68  || idPrograma == 79  || idPrograma == 108 || idPrograma == 1394
				|| idPrograma == 1382 ){
			// Five ids share this shape: 6 defaults + 2 = 8 entries, or 9 when ENVIO_SMS is
			// active.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// Unlike the first group, no id here is excluded from the SMS entry.
			if( FuncionalidadeManager.getInstance().isAtiva( Funcionalidade.ENVIO_SMS ) )
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 433 || idPrograma == 434) {
			// Programs 433 and 434 add nothing unconditionally; with every optional check off,
			// both return just the six defaults.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTORNAR_EVENTO_FINANCEIRO_PARCIALMENTE) )
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO) )
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// This check goes through ModuloManager's micro-feature lookup, not
			// FuncionalidadeManager, so it is switched by a different source than the two checks
			// above.
			if( ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.REIMPRESSAO_RECIBO )) {
			    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			// Both conditions must hold: program 433 never gets these three entries, and 434 gets
			// them only with CONCILIACAO_BANCARIA active, reaching up to 6 + 1 + 1 + 1 + 3 = 12
			// entries.
			if( idPrograma == 434 && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONCILIACAO_BANCARIA) ) {
			    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}			
		} else if (idPrograma == 6) {
			// Program 6. With every optional check off the count is 6 defaults + 2 + 1 (the
			// GESTAO_CUSTO_PRECO-off entry) + 7 + 15 + 2 = 33.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));

			// Negated check: this entry appears only while GESTAO_CUSTO_PRECO is inactive, so it
			// and the three-entry block below never appear together.
			if ( ! FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO ))
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));

			// Either flag adds this entry. Example: with GESTAO_CUSTO_PRECO active, the entry at
			// 136 is skipped and this one plus three below are added, a net gain of three over the
			// all-off count.
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO) ||
					FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO ))
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));

			// GESTAO_CUSTO_PRECO is read three times in this branch; each read goes back to
			// FuncionalidadeManager, so all three agree only while the flag does not change during
			// the call.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO )) {
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    	listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    	listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
            // Either of the two modules adds these two entries; having both still adds only two.
            if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) ||
                ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            }
            
            // The check is on a licensed product via LicencaManager, not on a feature flag.
            if (LicencaManager.getInstance().possuiLicenca(ProdutoLicenca.RECLASSIFICACAO)) {
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            }
                    	
	        // Seven entries added to program 6 whatever the active features.
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        
		    // Fifteen more unconditional entries follow, before the ECOMMERCE check.
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    
			// The ECOMMERCE module adds two entries here, between the unconditional blocks.
			if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            }

		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	        // The last entry of program 6 starts as ACESSO_LIBERADO, the only entry in this branch
	        // that does.
	        listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_LIBERADO));			
		} else if (idPrograma == 10) {
			// Program 10 returns exactly 6 defaults + 2 = 8 entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 21 ) {
			// Copying the defaults into the empty list with addAll gives the same contents as
			// assigning the helper result; program 21 ends with 7 entries.
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefault(idPrograma));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 1510) {
			// Program 1510 starts from no defaults, so it returns exactly these four entries.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 9 || idPrograma == 14 || idPrograma == 1000068) {
			// These three ids skip the defaults. The first entry passes a literal empty
			// description instead of a decoded one, as getPermissaoAcaoDefault does for its first
			// entry.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// Programs 14 and 1000068 return 5 entries; program 9 returns 6.
			if( idPrograma == 9 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
		} else if (idPrograma == 146 || idPrograma == 126 || idPrograma == 103 || idPrograma == 102 || idPrograma == 111) {

			// Five ids share these seven opening entries and, further down, the EDI, item and
			// LUCRO_BRUTO_PEDIDOS blocks. Each id then has its own blocks in between.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// Program 111 gets seven unconditional entries plus up to seven more that depend on
			// features, modules and the session.
			if( idPrograma == 111){
				// The && short-circuits: the branch list is loaded through FilialRN only when
				// TRANSFERENCIA_PEDIDOS is active, and the entry needs more than one branch. With
				// exactly one branch it is left out.
				if( ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TRANSFERENCIA_PEDIDOS) && (FilialRN.getInstance().buscarLista().size() > 1)){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				
				// CONFERENCIA adds four entries for program 111; the same feature adds five for
				// 126 and four for 102.
				if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
				}
				// One more entry for program 111 when the ECOMMERCE module is active.
				if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
				    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
				// Negated: the entry is added only when FilialRN reports that the PAF-ECF or
				// PAF-NFC-e rules do not apply to the session. This call needs a non-null sessao.
				if (!FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
			}
			// Programs 146 and 126 share these six entries; 103, 102 and 111 do not get them.
			if (idPrograma == 146 || idPrograma == 126) {
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			// Program 126 builds on top of the six shared entries above and gets three more here.
			if( idPrograma == 126 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				
				// Same condition as for program 111: the branch list is fetched only when the
				// micro-feature is active, and more than one branch is required.
				if( ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TRANSFERENCIA_PEDIDOS) && (FilialRN.getInstance().buscarLista().size() > 1)){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""),	XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}				
				
				// Five CONFERENCIA entries for 126, one more than 111 and 102 get for the same
				// feature.
				if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));		
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
			}
			// Program 103's only entries of its own are these three.
			if( idPrograma == 103 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			
			// Program 146 gets four unconditional entries after the six it shares with 126.
			if( idPrograma == 146 ){				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),TipoPermissaoAcao.ACESSO_NEGADO));
				
				// Only off the web is the branch's CNPJ read and passed to LicencaManager.isMEI;
				// on the web the && stops first, so sessao and its filial are not touched there.
				if(!UnicoSistema.isWeb() && LicencaManager.getInstance().isMEI(sessao.getFilial().getCnpj())){
				    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
			}				
			// Program 102 gets two entries, plus four when CONFERENCIA is active.
			if( idPrograma == 102){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}				
			}
            // The EDI module adds one entry to all five ids of the group, after their own blocks.
            if( ModuloManager.getInstance().isAtivo(Modulo.EDI)){
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            }
			
            // The three shared item entries are appended to all five ids. Example with every
            // option off: program 103 returns 7 + 3 + 3 + 2 = 15 entries.
            listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));				
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			

			// LUCRO_BRUTO_PEDIDOS adds three entries to every id of the group.
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS)){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			// Program 126's closing block always adds one entry here.
			if (idPrograma == 126){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				if( ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) ){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
				// With ECOMMERCE active, program 126 gets both the five entries above and this
				// one; EXPEDICAO alone adds only this one.
				if( ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) ){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
			}			
		} else if(idPrograma == 104){
			// Program 104 returns 6 defaults + 2 + 3 item entries + 4 = 15 entries, with no
			// conditions.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if( idPrograma == 202 || idPrograma == 203 || idPrograma == 208 ){
			// Three ids share this long branch, with blocks only for 202 or 203. Example with
			// every optional check off: program 208 gets 6 + 3 + 1 + 2 + 1 + 13 + 4 + 4 + 3 + 5 =
			// 42 entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// Program 203 alone gets this entry, inserted before the shared one that follows.
			if( idPrograma == 203)
			 listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			// 203 takes one entry at this point, while 202 and 208 take the two in the else block,
			// so the positions of later entries differ by id.
			if( idPrograma == 203)
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			else{				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			
			// Program 203 gets two more entries after the thirteen shared ones.
			if( idPrograma == 203 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			// Program 202 gets three entries, up to two optional ones, then one more.
			if( idPrograma == 202 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS) )
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				if( ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA) )
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// The KIT feature adds one entry to all three ids of the branch.
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.KIT) )
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// Two more entries for program 203, placed before the next shared block of four.
			if( idPrograma == 203 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			if( idPrograma == 203 ) {				
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));				
				
				// Added for 203 when PRECIFICAO is active, or when running on the web with the
				// PRECO module active.
				if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO) || (UnicoSistema.isWeb() && ModuloManager.getInstance().isAtivo(Modulo.PRECO)))
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			
			// Within CONFERENCIA, 202 and 203 each get four entries and 203 one more; 208 gets
			// nothing from this block.
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)){
				if( idPrograma == 203 || idPrograma == 202 ){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
				if( idPrograma == 203 ){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
				}
			}
            
            // Three closing entries shared by all three ids; the GESTAO_CUSTO_PRECO entry and five
            // more follow.
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
           
            // GESTAO_CUSTO_PRECO adds one entry to all three ids.
            if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO )) {
                listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    }

            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
            listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if( idPrograma == 216 ){
			// Program 216 returns exactly 6 defaults + 13 = 19 entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));		
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			
		}else if( idPrograma == 602 ){
			// Program 602 starts from the defaults and changes the description of one of them
			// before adding its own entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			for (PermissaoAcao acao : listaPermissaoAcao) {
				// The lookup ignores case, unlike the merge in
				// buscarListaPermissaoAcaoPorIdPerfilIdPrograma. Only the first match is updated
				// because of the break; with no match the defaults stay as built. The change
				// affects only this freshly built list.
				if( acao.getIdAcao().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) ){
					acao.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
					break;
				}
			}
			
			// Thirteen entries of program 602's own follow the adjusted defaults.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			
		    // The three item entries come after the thirteen, then one closing entry: 6 + 13 + 3 +
		    // 1 = 23 entries in all.
		    listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));

		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if( idPrograma == 702 ){
		    // Program 702 returns 6 defaults + 1 + 3 item entries + 8 = 18 entries.
		    listaPermissaoAcao = getPermissaoAcaoDefault(idPrograma);
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if( idPrograma == 404 ){
			// Program 404 skips the defaults and returns four entries, the first with a literal
			// empty description.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if( idPrograma == 403  || idPrograma == 402 ){
			// Programs 403 and 402 share the defaults and a seven-entry tail, while only 402 gets
			// the block in between.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			if( idPrograma == 402 ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				// The CARTA_COBRANCA and DESCONTO features and the COBRANCA_ESCRITURAL module are
				// checked only for 402.
				if(  FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTA_COBRANCA))
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				if(  FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO))
				    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				if(  ModuloManager.getInstance().isAtivo(Modulo.COBRANCA_ESCRITURAL)){
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
					listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				}
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			// This micro-feature adds two entries, each with a literal empty description, to both
			// 402 and 403.
			if( ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LANCA_DESCONTO_ACRESCIMO_FINANCEIRO) ){
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			}
			// Seven closing entries shared by 403 and 402. Example: 403 returns 6 + 7 = 13, or 15
			// with the micro-feature active.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));									
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));							
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if( idPrograma == 905 ){		
			// Program 905 returns exactly eight entries, with no defaults.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));		
		} else if(idPrograma == 1318) {
			// Program 1318 returns exactly five entries.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if (idPrograma == 1314){
			// Program 1314 gets twelve unconditional entries and no defaults.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			
			// sessao and its branch are dereferenced unconditionally here, so a null session fails
			// for this program. A positive online-quotation licence check for the branch's CNPJ
			// adds two entries, giving 14.
			if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(sessao.getFilial().getCnpj())) {
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
				listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			
		} else if ( idPrograma == 703 ){
			// Program 703 returns 6 defaults + 3 item entries + 2 = 11 entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
		    listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			
		}else if( idPrograma == 802 ){
		    // Program 802 has no defaults; its list starts with the three item entries, then five
		    // more, for 8 in all.
		    listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
	    } else if( idPrograma == 830 ){
			// Program 830 combines the six defaults with the five entries of
			// getPermissoesOrdemProducao, giving 11.
			listaPermissaoAcao = getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.addAll(this.getPermissoesOrdemProducao(idPrograma));
		} else if(idPrograma == 804 || (UnicoSistema.isWeb() && idPrograma == 1511)) {
			// Program 1511 reaches this branch only on the web; on the desktop it falls through to
			// the final else and gets just the six defaults, not the nine returned here.
			listaPermissaoAcao = getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));
		} else if (idPrograma == 808) {
			// Program 808 returns 6 defaults + 4 + 3 item entries = 13 entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));
		} else if (idPrograma == 906) {
			// Program 906 returns 6 defaults + 3 + 3 item entries = 12 entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);						
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefaultItem(idPrograma));
		} else if (idPrograma == 907) {
			// Program 907 returns exactly five entries, with no defaults.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 422){
			// Program 422 returns exactly seven entries.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if (idPrograma == 420) {
			// Program 420 returns exactly six entries, none from the defaults helper.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));		
		} else if (idPrograma == 421) {
			// Program 421 returns a single entry.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 1316){
			// Program 1316 returns exactly six entries.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 312){
			// Program 312 returns ten entries; the first has a literal empty description.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 307){
			// Program 307 returns three entries, or four with ESTORNAR_AJUSTE_ESTOQUE active, and
			// the optional one sits second.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTORNAR_AJUSTE_ESTOQUE)){
			    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			}
			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if (idPrograma == 1321){
			// Program 1321 returns exactly three entries.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if (idPrograma == 130){
			// Program 130 returns 6 defaults + 10 = 16 entries.
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		}else if ( idPrograma == 437){			
			// Program 437 returns exactly six entries.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if ( idPrograma == 20){
			// Program 20 returns four entries; the first has a literal empty description.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), "", TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if ( idPrograma == 140){
			// Programs 140 and 105 each return a single entry.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if ( idPrograma == 105) {
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if (idPrograma == 215 ){
			// Program 215 returns exactly four entries.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if ( idPrograma == 1453) {
			// Program 1453 returns exactly fourteen entries, none from the helpers.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));	
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			
		} else if ( idPrograma == 18) {
			// Program 18 returns 6 defaults + 1 = 7 entries.
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefault(idPrograma));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 1100001) {
			// Program 1100001 returns 6 defaults + 12 = 18 entries.
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefault(idPrograma));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));			
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if(idPrograma == 317) {
		    // Program 317 returns 6 defaults + 13 = 19 entries.
		    listaPermissaoAcao.addAll(this.getPermissaoAcaoDefault(idPrograma));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		    listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if (idPrograma == 1000032) {
			// Program 1000032 gets the defaults, one entry, and the optional Plus-licence entry: 7
			// or 8.
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefault(idPrograma));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
			// The helper appends to the list passed in rather than returning a new one, so it must
			// run after the list is filled.
			permissaoBotaoAlterarMP(listaPermissaoAcao, idPrograma);
		} else if (idPrograma == 1000035) {
			// Program 1000035 returns 6, or 7 with a Plus licence.
			listaPermissaoAcao.addAll(this.getPermissaoAcaoDefault(idPrograma));
			permissaoBotaoAlterarMP(listaPermissaoAcao, idPrograma);
		} else if (idPrograma == 612) {
			// Programs 612, 1000085 and 1486 start with the six-entry allowed block, so a profile
			// without stored rows gets ACESSO_LIBERADO for all of them.
			listaPermissaoAcao = this.getPermissaoAcaoDefaultLiberado(idPrograma);
		} else if (idPrograma == 1000085) {
			listaPermissaoAcao = this.getPermissaoAcaoDefaultLiberado(idPrograma);
		} else if (idPrograma == 1000033) {
			// Program 1000033 mixes six ACESSO_LIBERADO defaults with one ACESSO_NEGADO entry, 7
			// in all.
			listaPermissaoAcao = this.getPermissaoAcaoDefaultLiberado(idPrograma);
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_NEGADO));
		} else if (idPrograma == 1486) {
			listaPermissaoAcao = this.getPermissaoAcaoDefaultLiberado(idPrograma);
		} else if (idPrograma == 1343) {
			// Program 1343 skips the helpers and returns three entries that start as
			// ACESSO_LIBERADO.
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_LIBERADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_LIBERADO));
			listaPermissaoAcao.add(new PermissaoAcao(idPrograma, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), TipoPermissaoAcao.ACESSO_LIBERADO));
		} else {
			// Demais programas recebem apenas as ações padrão
			listaPermissaoAcao = this.getPermissaoAcaoDefault(idPrograma);
		}
		
		// The list is new on each call, so callers such as the merge method may keep or change it
		// without affecting later calls.
		return listaPermissaoAcao;
	}


    /**
     * Appends one ACESSO_NEGADO entry to the given list only when LicencaManager reports a Plus
     * licence, and does nothing otherwise; it returns nothing and changes its argument in place.
     */
    private void permissaoBotaoAlterarMP(List<PermissaoAcao> permissoes, int codigoPrograma) {
        if (LicencaManager.getInstance().isPlus()) {
            permissoes.add(new PermissaoAcao(codigoPrograma,
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        }
    }

    /**
     * Builds the six-entry base list used by most branches. All six start as ACESSO_NEGADO, and
     * the ids and descriptions come from XorStringDecoderB.decode.
     */
    private List<PermissaoAcao> getPermissaoAcaoDefault(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        // The first entry passes a literal empty description instead of a decoded one.
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), "",
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        // A new ArrayList each call, so branches may add to or change it, as program 602 does,
        // without affecting other calls.
        return permissaoAcoes;
    }

    /**
     * Same six-entry shape as getPermissaoAcaoDefault, but every entry starts as ACESSO_LIBERADO.
     * Programs 612, 1000085, 1000033 and 1486 use it, so their actions are allowed unless a
     * profile row denies them.
     */
    private List<PermissaoAcao> getPermissaoAcaoDefaultLiberado(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), "",
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        return permissaoAcoes;
    }

    /**
     * Three ACESSO_NEGADO entries appended by several branches (the 146 group, 104, 602, 702, 703,
     * 802, 804, 1511 on the web, 808 and 906), each time from a new list.
     */
    private List<PermissaoAcao> getPermissaoAcaoDefaultItem(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        return permissaoAcoes;
    }

    /**
     * Public builder for the five ACESSO_NEGADO entries that program 830 adds after its defaults.
     * Each call creates a new list, so callers may modify it.
     */
    public List<PermissaoAcao> getPermissoesOrdemProducao(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        return permissaoAcoes;
    }

    /**
     * Verifica se o codigo do programa se enquadra nos intervalos ou codigos abaixo.
     */
    private boolean isProgramaSemPremissaoAcaoCadastrada(int codigoPrograma) {
        // Both bounds are exclusive: 5000 and 6000 are not rejected here, while 5001 through 5999
        // are.
        if (codigoPrograma > 5000 && codigoPrograma < 6000)
            return true;
        // Example: 500 → false, 501 → true, 599 → true, 600 → false, again because both bounds are
        // exclusive.
        if (codigoPrograma > 500 && codigoPrograma < 600)
            return true;
        // Nine ids outside the ranges are rejected one by one; any other id returns false and goes
        // on to the branch chain.
        if (codigoPrograma == 912 || codigoPrograma == 903 || codigoPrograma == 917 || codigoPrograma == 914 ||
                codigoPrograma == 427 || codigoPrograma == 428 || codigoPrograma == 423 || codigoPrograma == 144 ||
                codigoPrograma == 1000049)
            return true;
        else
            return false;

    }

    /**
     * Gets the instance from PoolRegraNegocio by class instead of calling a constructor here, so
     * the DAO in use is whichever one that pool's instance was built with.
     */
    public static PermissaoAcaoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoAcaoCommonRN.class);
    }


}
