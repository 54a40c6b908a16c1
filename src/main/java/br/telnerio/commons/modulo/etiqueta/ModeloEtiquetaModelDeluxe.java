package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Nova classe que permite trabalhar com o ModeloEtiqueta como Script
 *
 */

public abstract class ModeloEtiquetaModelDeluxe<E extends Etiqueta> extends ModeloEtiquetaModel<E> {

    protected ModeloEtiquetaModelDeluxe(LayoutEtiqueta layoutEtiqueta) {
        super(layoutEtiqueta);
    }

    // FIXME: Criar uma interface para este método na EtiquetaViewMB!
    public abstract ModeloEtiquetaModelDeluxe getPreview(ModeloEtiqueta modeloEtiqueta);

    // ----------------------------------------------------------------
    /**
     * Método utilizado para copiar os dados vindo do banco para o mapCampos, substituindo os padrões predefinidos
     * 
     * @param modelo ModeloEtiqueta
     */
    // ----------------------------------------------------------------
    // FIXME: Criar uma interface de usuário para criar modelo de etiqueta...
    @Override
    public void setModeloEtiqueta(ModeloEtiqueta modelo) {
        modeloEtiqueta = modelo;
        getMapCampos().clear();

        // Ordenando a lista por sequência...
        modelo.getCampos().sort(Comparator.comparing(ModeloEtiquetaCampo::getSequencia));
        // Adicionando a lista no MAPA...
        for (ModeloEtiquetaCampo modeloCampo : modelo.getCampos()) {
            getMapCampos().put(modeloCampo.getIdentificador(), modeloCampo);
        }
    }

    // ----------------------------------------------------------------
    /**
     * Retorna o conjunto (Set) de campo (Map< String,Object>) substituindo variáveis de texto quando necessário (TIPO LABEL)...
     * 
     * @param data Map<String,
     *            Object>
     * @return Map<String, Object> (novos pares de campos <chave, valor>)
     */
    // ----------------------------------------------------------------
    public Map<String, Object> getMapDetalhe(Map<String, Object> data) {

        // Este método não interfere em Script ainda...
        if (modeloEtiqueta.getTipo() == TipoEtiqueta.SCRIPT) {
            return data;
        }

        // Mapa com capacidade inicial igual ao tamanho dos dados...
        Map<String, Object> newMap = new HashMap<>(data.size());
        for (ModeloEtiquetaCampo campo : getMapCampos().values()) {
            if ((campo.getLinha() > 0) && (campo.getColuna() > 0)) {
                Object value;
                // 1: texto livre
                if (campo.getTipoCampo() == 1) {
                    value = campo.getLabel();
                } else {
                    value = data.get(campo.getNomeCampo());
                }
                newMap.put(campo.getIdentificador(), formataCampo(campo, value));
            }
        }
        return newMap;
    }
}
