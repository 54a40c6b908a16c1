/*
 * Business rules for the fields of a label model: fetching fields by model, checking a field
 * before it is written, and checking its mask. validarObjeto runs only for operation types 0 and
 * 1. It rejects a field with no label id, then rejects one whose mask fails isMascaraValida, and
 * finally fills in a missing rotation. Instances are normally taken from the shared
 * PoolRegraNegocio through getInstance rather than built directly.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Rotacao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ModeloEtiquetaCampoCommonDAO;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloEtiquetaCampoCommonRN extends AbstractRegraNegocio<ModeloEtiquetaCampo, ModeloEtiquetaCampoCommonDAO>{

    public ModeloEtiquetaCampoCommonRN() {
      super (new ModeloEtiquetaCampoCommonDAO());
    }
    
    /**
     * Construtor passando dao.
     * 
     * @param dao
     *      Dao do negocio
     */
    public ModeloEtiquetaCampoCommonRN(final ModeloEtiquetaCampoCommonDAO dao) {
         super(dao);
    }

    public List<ModeloEtiquetaCampo> buscarCamposPorModeloEtiqueta(Long idModeloEtiqueta) {
        return getDao().buscarCamposPorModeloEtiqueta(idModeloEtiqueta);
    }

    public static ModeloEtiquetaCampoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ModeloEtiquetaCampoCommonRN.class);
    }

    @Override
    public void validarObjeto(int tipoOperacao, ModeloEtiquetaCampo obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Any other operation type passes with no checks and no default rotation.
        if (tipoOperacao == 0 || tipoOperacao == 1) {
            // A null or zero label id is rejected here, before the mask is looked at.
            if (Util.longNullOuZero(obj.getIdEtiqueta()))
                throw new UnicoException (XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            
            if (!isMascaraValida(obj))
                throw new UnicoMensagemUsuarioException (XorStringDecoderB.decode(""),
                                                         XorStringDecoderB.decode("") + obj.getDescricaoCampo() + XorStringDecoderB.decode("")
                                                        );
            
            // The rotation default is applied only after both checks pass, so a rejected field is
            // left unchanged.
            if (obj.getRotacao() == null)
                obj.setRotacao(Rotacao.NORMAL);
        }
    }

    public boolean isMascaraValida(ModeloEtiquetaCampo obj) {
        String mascara = obj.getMascara();
        boolean isValida = false;
        
        // A null or empty mask is replaced by a default before any type check, so the later checks
        // always get a non-null string.
        if (mascara == null || mascara.isEmpty())
            mascara = XorStringDecoderB.decode("");
        
        // Field types 0 and 1 need a mask of 'C' followed by a column count, optionally split from
        // a line count by a separator. Without the separator the line count stays 1, so "C10"
        // gives colunas 10 and linhas 1 and is valid.
        if (obj.getTipoCampo().intValue() == 0 || obj.getTipoCampo().intValue() == 1) {
            if (mascara.charAt(0) == 'C' && mascara.length() > 1) {
                int index = mascara.indexOf(XorStringDecoderB.decode(""));
                int colunas = 0;
                int linhas = 1;
                
                if (index > -1) {
                    linhas = Util.string2Integer(mascara.substring(index + 1) );
                    colunas = Util.string2Integer (mascara.substring(1, index));
                }
                else
                    colunas = Util.string2Integer (mascara.substring(1));
                
                // Both counts must be positive, so "C0", or a lone "C" rejected by the length
                // test, stays invalid.
                isValida = colunas > 0 && linhas > 0;
            }
        } else if (obj.getTipoCampo().intValue() == 2) {
            // For type 2 the mask only needs at least one '#' or ','. Any other field type is
            // accepted without looking at the mask.
            int count = 0;
            
            for (char letra : mascara.toCharArray()) {
                if (letra == '#' || letra == ',')
                    count++;
            }
            
            return count > 0;
        } else
            isValida = true;
        
        return isValida;
    }


    
}
