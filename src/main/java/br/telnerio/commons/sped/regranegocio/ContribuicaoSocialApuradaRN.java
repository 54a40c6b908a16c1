/*
 * Business rules for ContribuicaoSocialApurada records. Grid, combo and prompt controllers are
 * built over the DAO that the constructor passes to AbstractRegraNegocio. atualizaTabela makes the
 * stored rows match the TipoContribuicaoSocialApurada constants. The PIS and COFINS lookups each
 * turn an incidence indicator, a CST and a rate into a code, which buscarPorCodigo then resolves
 * to a stored record. The two code methods share the same branch layout and differ only in which
 * GeradorSpedPisCofinsBlocoM rate constants they compare against.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoM;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.TipoContribuicaoSocialApurada;
import br.telnerio.commons.sped.dao.ContribuicaoSocialApuradaDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Regras de negócio para a classe ContribuicaoSocialApurada.
 * 
 */
public class ContribuicaoSocialApuradaRN extends AbstractRegraNegocio<ContribuicaoSocialApurada, ContribuicaoSocialApuradaDAO> {


    /**
     * Cached reference to the pooled instance. It stays null until the first getInstance call
     * fills it.
     */
    private static ContribuicaoSocialApuradaRN instance;

    /**
     * Construtor padrão que inicializa o DAO.
     */
    public ContribuicaoSocialApuradaRN() {
        // A fresh DAO is created for each construction and handed to the superclass, which exposes
        // it through getDao.
        super(new ContribuicaoSocialApuradaDAO());
    }

    /**
     * Obtém a instância do Singleton.
     * 
     * @return instância da classe ContribuicaoSocialApuradaRN.
     */
    public static ContribuicaoSocialApuradaRN getInstance() {
        // Only the first call asks PoolRegraNegocio for the instance. Later calls return the
        // cached reference without asking the pool again.
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(
                            ContribuicaoSocialApuradaRN.class);
        }
        return instance;
    }

    /**
     * @see br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio#getGrid
     *      (br.telnerio.commons.core.sistema.Sessao)
     */
    @Override
    public GridControler<ContribuicaoSocialApuradaRN> getGrid(Sessao sessao) {
        // Columns are shown in the order they are added. The first column passes 0 and false,
        // while the other two pass a positive number and true.
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();

        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas
                .add(new ColunaSQL(XorStringDecoderB.decode(""),
                                   XorStringDecoderB.decode(""),
                                   100,
                                   true));

        // The grid is bound to this rule object and to the caller's session.
        return new GridControler<ContribuicaoSocialApuradaRN>(sessao, this, colunas);
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The combo's contents come from the select query the DAO provides.
        return new UnicoComboboxControler(this.getDao().getSelectCombo());
    }

    /**
     * Busca o prompt customizado para a busca de ContribuicaoSocialApurada.
     * 
     * @param sessao
     *            Representa a sessao do usuario.
     *            Não pode ser nula.
     * @return o controlador do prompt de busca de ContribuicaoSocialApurada.
     */
    public PromptControler<ContribuicaoSocialApurada, ContribuicaoSocialApuradaRN> getPrompt(Sessao sessao) {

        // The prompt reuses getGrid, so its search grid has the same columns as the regular grid.
        return new PromptControler<ContribuicaoSocialApurada, ContribuicaoSocialApuradaRN>(
            this.getGrid(sessao),
            new ColunaSQL(""),
            new ColunaSQL(XorStringDecoderB.decode("")));
    }

    /**
     * Método responsável por criar e atualizar, de acordo com os enuns
     * existentes, os objetos "ContribuicaoSocialApurada".
     * 
     * @param sessao
     *            A sessão do usuário.
     * @throws UnicoMensagemUsuarioException
     */
    public void atualizaTabela(Sessao sessao) throws UnicoMensagemUsuarioException {

        // Every enum constant is either inserted or updated. Running this more than once updates
        // the existing rows instead of adding duplicates, as long as buscarPorCodigo finds a row
        // by its code.
        for (TipoContribuicaoSocialApurada tipo : TipoContribuicaoSocialApurada.values()) {

            // A null result means no row exists yet for this constant's code.
            ContribuicaoSocialApurada contribuicaoSocialApurada = buscarPorCodigo(tipo.getId());

            if (contribuicaoSocialApurada == null) {
                contribuicaoSocialApurada = new ContribuicaoSocialApurada();
            }

            // Code and description are always overwritten from the enum, so any other description
            // already stored for an existing row is replaced.
            contribuicaoSocialApurada.setCodigo(tipo.getId());
            contribuicaoSocialApurada.setDescricao(tipo.getDescricao());

            // A null id marks an object that has not been persisted, so it is inserted; otherwise
            // it is altered. Both calls go through the pooled instance, and an exception from
            // either stops the loop at that constant.
            if (contribuicaoSocialApurada.getId() == null) {
                getInstance().incluir(contribuicaoSocialApurada, sessao);
            } else {
                getInstance().alterar(contribuicaoSocialApurada, sessao);
            }
        }
    }

    /**
     * Método responsável por buscar uma (ContribuicaoSocialApurada) de cofins
     * apartir do "IndicadorIncidenciaTributaria" e "CstPisCofins".
     * 
     * @param indicador
     *            Indicador de Incidencia Tributaria
     * @param cst
     *            Código de Situação Tributária de PIS / COFINS
     * @param aliquota
     *            Aliquota do mês
     * @return Objeto "ContribuicaoSocialApurada" encontrado. Nulo caso não
     *         encontrada.
     */
    //@formatter:off
    public ContribuicaoSocialApurada buscaContribuicaoSocialCofins(IndicadorIncidenciaTributaria indicador, 
                                                                   CstPisCofins cst, 
                                                                   BigDecimal aliquota) { 
        // Resolves whatever code the code method returns, including its default when no branch
        // matched.
        return buscarPorCodigo(buscaCodigoContribuicaoSocialCofins(indicador, cst, aliquota)); 
    } 
  //@formatter:on

     //@formatter:off
     public String buscaCodigoContribuicaoSocialCofins(IndicadorIncidenciaTributaria indicador, CstPisCofins cst, BigDecimal aliquota) {
         // This default is returned when an input is null or when no branch below produces a code.
         String codigo = "";
     
         // Guards the getId and equals calls below against null input.
         if(cst == null || indicador == null){ 
            return codigo;
         } 
      
         // Branches are tested top to bottom on the CST id string, and the first one that matches
         // decides the result.
         if(cst.getId().equals("")){
         
            if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)) { 
                // compareTo is used instead of equals so that scale does not matter: 7.6 and 7.60
                // compare as 0 but are not equal. A null or different rate falls through to the
                // default return at the end.
                if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_NAO_CUMULATIVO) == 0) { 
                    return codigo = ""; 
                } 
            } 
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) { 
                if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_CUMULATIVO) == 0) { 
                    return codigo = XorStringDecoderB.decode(""); 
                } 
            }  
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3)) { 
                // Indicator 3 accepts either rate. It tries the non-cumulative constant first,
                // then the cumulative one; if neither matches, the result is the default.
                if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_NAO_CUMULATIVO) == 0) { 
                    return codigo = ""; 
                } else if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_CUMULATIVO) == 0) {
                    return codigo = XorStringDecoderB.decode("");
                }
            }     
     
         } else if(cst.getId().equals("")){

            // In this branch the rate is ignored and the code depends only on the indicator.
            if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)) { 
                 codigo = ""; 
                 return codigo;            
            }     
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            }  
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3)) { 
                 codigo = ""; 
                 return codigo;            
            }     

         } else if(cst.getId().equals(XorStringDecoderB.decode(""))){
            
            // Here too the rate plays no part, and each of the three indicators has its own code.
            if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            }     
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            }  
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            } 
            
         } else if(cst.getId().equals(XorStringDecoderB.decode(""))){    
             
             // This branch does not look at the indicator at all. A rate equal to the cumulative
             // COFINS constant returns one code.
             if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_CUMULATIVO) == 0) { 
                 return  codigo = XorStringDecoderB.decode("");
              } 
              // Any other rate, including null, gets this code instead.
              codigo = XorStringDecoderB.decode(""); 
         } 
         // Reached after a branch assigns a code without returning, or when nothing matched and
         // the initial value still stands.
         return codigo;  
     }
     //@formatter:on

    /**
     * Método responsável por buscar uma (ContribuicaoSocialApurada) de pis
     * apartir do "IndicadorIncidenciaTributaria" e "CstPisCofins".
     * 
     * @param indicador
     *            Indicador de Incidencia Tributaria
     * @param cst
     *            Código de Situação Tributária de PIS / COFINS
     * @param aliquota
     *            Aliquota do mês
     * @return Objeto "ContribuicaoSocialApurada" encontrado. Nulo caso não
     *         encontrada.
     */
    //@formatter:off
    public ContribuicaoSocialApurada buscaContribuicaoSocialPis(IndicadorIncidenciaTributaria indicador, 
                                                                CstPisCofins cst, BigDecimal aliquota) { 
        // Same delegation as the COFINS lookup, using the PIS code method.
        return buscarPorCodigo(buscaCodigoContribuicaoSocialPis(indicador, cst, aliquota)); 
    } 
    //@formatter:on

    //@formatter:off
     public String buscaCodigoContribuicaoSocialPis(IndicadorIncidenciaTributaria indicador, CstPisCofins cst, BigDecimal aliquota) {
         // The PIS code method mirrors the COFINS one branch for branch. Only the rate constants
         // differ, so the same CST and indicator can give a different result depending on the rate
         // passed in.
         String codigo = "";
     
         // Null guard, as in the COFINS version, before any getId or equals call.
         if(cst == null || indicador == null){ 
            return codigo;
         } 
      
         if(cst.getId().equals("")){
         
            if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)) { 
                // Compares with the PIS non-cumulative rate. Scale is ignored because compareTo is
                // used.
                if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO) == 0) { 
                    return codigo = ""; 
                } 
            } 
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) { 
                if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_CUMULATIVO) == 0) { 
                    return codigo = XorStringDecoderB.decode(""); 
                } 
            }  
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3)) { 
                // For indicator 3, the PIS non-cumulative rate is tried before the PIS cumulative
                // rate.
                if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO) == 0) { 
                    return codigo = ""; 
                } else if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_CUMULATIVO) == 0) {
                    return codigo = XorStringDecoderB.decode("");
                }
            }     
     
         } else if(cst.getId().equals("")){

            // The rate is ignored in this branch. Indicators 1 and 3 take the same assignment, and
            // indicator 2 takes its own.
            if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)) { 
                 codigo = ""; 
                 return codigo;            
            }     
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            }  
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3)) { 
                 codigo = ""; 
                 return codigo;            
            }     

         } else if(cst.getId().equals(XorStringDecoderB.decode(""))){
            
            if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            }     
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            }  
         
            else if (indicador.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3)) { 
                    return  codigo = XorStringDecoderB.decode(""); 
            } 
            
         } else if(cst.getId().equals(XorStringDecoderB.decode(""))){    
             
             // Only the rate decides here. A rate equal to the PIS cumulative constant returns
             // early, and any other value, including null, falls to the assignment below.
             if (aliquota != null && aliquota.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_CUMULATIVO) == 0) { 
                 return  codigo = XorStringDecoderB.decode("");
              } 
              codigo = XorStringDecoderB.decode(""); 
         } 
         // Returns the code set by the last branch, or the initial value when no branch matched.
         return codigo;  
     }
     //@formatter:on
}
