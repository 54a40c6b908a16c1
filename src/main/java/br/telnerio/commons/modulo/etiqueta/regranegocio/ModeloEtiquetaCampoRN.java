/*
 * Business rules for label template fields: the class derives a field's line count and character
 * width from its mask according to tipoCampo, and it reconciles imported fields with those already
 * stored for a template. Shared instances come from PoolRegraNegocio, and getDao casts back the
 * ModeloEtiquetaCampoDAO passed to the parent constructor.
 */
package br.telnerio.commons.modulo.etiqueta.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.regranegocio.ModeloEtiquetaCampoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.etiqueta.dao.ModeloEtiquetaCampoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloEtiquetaCampoRN extends ModeloEtiquetaCampoCommonRN {

    public ModeloEtiquetaCampoRN() {
        super(new ModeloEtiquetaCampoDAO());
    }

    public static ModeloEtiquetaCampoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ModeloEtiquetaCampoRN.class);
    }

    @Override
    public ModeloEtiquetaCampoDAO getDao() {
        return (ModeloEtiquetaCampoDAO) super.getDao();
    }

    public int getQtdLinha(ModeloEtiquetaCampo modeloCampo) {
        int qtdLinha = 1;
        if (modeloCampo.getTipoCampo() == 0 || modeloCampo.getTipoCampo() == 1) {
            // Types 0 and 1 may carry a line count after the decoded separator, and
            // substring(indexOf + 1) skips exactly one character. When there is no separator, or
            // the parsed value is zero or less, the result is 1.
            int indexOf = modeloCampo.getMascara().indexOf(XorStringDecoderB.decryptWithFixedKey(""));
            if (indexOf > -1) {
                qtdLinha = Util.string2Integer(modeloCampo.getMascara().substring(indexOf + 1));
                if (qtdLinha <= 0) {
                    qtdLinha = 1;
                }
            }
        }
        return qtdLinha;
    }

    public int getQtdCaracterMascara(ModeloEtiquetaCampo modeloCampo) {
        int qtdCaracterMascaraMaster = 0;
        if (modeloCampo.getTipoCampo() == 0 || modeloCampo.getTipoCampo() == 1) {
            int indexOf = modeloCampo.getMascara().indexOf(XorStringDecoderB.decryptWithFixedKey(""));
            if (indexOf > -1) {
                // Skips the mask's first character and parses the width up to the separator, or to
                // the end when there is none. The mask must be non-null and non-empty.
                qtdCaracterMascaraMaster = Util.string2Integer(modeloCampo.getMascara().substring(1, indexOf));
            } else {
                qtdCaracterMascaraMaster = Util.string2Integer(modeloCampo.getMascara().substring(1));
            }
        } else if (modeloCampo.getTipoCampo() == 2) {
            for (char c : modeloCampo.getMascara().toCharArray()) {
                // Type 2 counts '#' placeholders, so a mask such as "##.###" gives 5.
                if (c == '#') {
                    qtdCaracterMascaraMaster += 1;
                }
            }
        } else if (modeloCampo.getTipoCampo() == 3) {
            // Type 3 has a fixed width of 10, and any other type returns 0.
            qtdCaracterMascaraMaster = 10;
        }
        return qtdCaracterMascaraMaster;
    }

    public List<ModeloEtiquetaCampo> buscaCampos(Long idEtiqueta, String[] nomeCampos) {
        return getDao().buscaCampos(idEtiqueta, nomeCampos);
    }

    public List<ModeloEtiquetaCampo> atualizaCamposImportados(Long idEtiqueta, List<ModeloEtiquetaCampo> lstCampoImportados) {
        List<ModeloEtiquetaCampo> lstCampo = buscarCamposPorModeloEtiqueta(idEtiqueta);

        for (ModeloEtiquetaCampo campoImportado : lstCampoImportados) {
            // Matches fields by name, ignoring case, and the first match wins. With a stored
            // "Preco" of id 7, an imported "PRECO" gets id 7, while an unmatched name gets a null
            // id. The input list is changed in place and returned.
            ModeloEtiquetaCampo campoEncontrado = lstCampo.stream()
                    .filter(f -> f.getNomeCampo().equalsIgnoreCase(campoImportado.getNomeCampo()))
                    .findFirst()
                    .orElse(null);

            campoImportado.setId(campoEncontrado == null ? null : campoEncontrado.getId());
            campoImportado.setIdEtiqueta(idEtiqueta);
        }

        return lstCampoImportados;
    }
}
