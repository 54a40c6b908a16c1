/*
 * Holds the configuration shared by a branch's PDVs on top of the inherited key-to-text
 * properties: two maps keyed by integer code, one the PDV edits and one it only reads, plus the
 * microterminal list and the default customer and participant messages. With padrao, the
 * constructor seeds both maps from properties resources after the superclass has loaded its own
 * defaults, converting each trimmed key to an Integer. Getters never return null for a code: a
 * missing entry reads as empty text, 0 or false.
 */
package evdemex.pdvconf.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import evlarix.pojo.ConfiguracaoMicroTerminal;

import unnamed.XorStringDecoderA;

/**
 * Configuração comum aos PDVs de uma filial: as propriedades do PDV, as propriedades do sistema
 * que o PDV edita (por código) e as que ele só consulta, e os microterminais do gourmet.
 */
public class PdvConfGlobalModel extends PdvConfModel {

    /**
     * TreeMap keeps the codes in ascending numeric order. The setMap methods merge into these maps
     * instead of replacing them.
     */
    private Map<Integer, String> propEditaveis = new TreeMap<>();
    private Map<Integer, String> propConsulta = new TreeMap<>();
    private List<ConfiguracaoMicroTerminal> configuracoesMicroTerminal = new ArrayList<>();
    private String[] mensagemClientePadrao;
    private String mensagemParticipantePadrao;

    public PdvConfGlobalModel() {
    }

    public PdvConfGlobalModel(boolean padrao) {
        super(padrao);
        if (padrao) {
            Map<String, String> editaveis = new TreeMap<>();
            carregarPadrao(XorStringDecoderA.decode(""), editaveis);
            // A non-numeric key in the resource makes Integer.valueOf throw NumberFormatException
            // out of the constructor. A missing resource, by contrast, just leaves the map empty.
            editaveis.forEach((chave, valor) -> propEditaveis.put(Integer.valueOf(chave.trim()), valor));
            Map<String, String> consulta = new TreeMap<>();
            carregarPadrao(XorStringDecoderA.decode(""), consulta);
            consulta.forEach((chave, valor) -> propConsulta.put(Integer.valueOf(chave.trim()), valor));
            // mensagens padrão do rodapé do cupom (as quatro linhas do cliente e a do participante)
            mensagemClientePadrao = new String[] {XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode("")};
            mensagemParticipantePadrao = XorStringDecoderA.decode("");
        }
    }

    @Override
    protected String getArquivoPadrao() {
        return XorStringDecoderA.decode("");
    }

    public Map<Integer, String> getPropEditaveis() {
        return propEditaveis;
    }

    public void setMapPropEditaveis(Map<Integer, String> mapa) {
        if (mapa != null) {
            // putAll overwrites codes already present and keeps the others; a null map is ignored.
            propEditaveis.putAll(mapa);
        }
    }

    public String getPropEditavel(int codigo) {
        String valor = propEditaveis.get(codigo);
        return valor == null ? "" : valor;
    }

    public int getPropEditavelInt(int codigo) {
        try {
            // An absent code reads as empty text, which fails to parse and gives 0. " 12 " gives
            // 12, and "abc" gives 0.
            return Integer.parseInt(getPropEditavel(codigo).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getPropEditavelBoolean(int codigo) {
        // Only "true", in any case, gives true. Booleans here are stored as true/false text,
        // unlike the 1/0 convention of the inherited properties.
        return Boolean.parseBoolean(getPropEditavel(codigo).trim());
    }

    public void setPropEditavel(Integer codigo, String valor) {
        propEditaveis.put(codigo, valor == null ? "" : valor);
    }

    public void setPropEditavel(Integer codigo, boolean valor) {
        propEditaveis.put(codigo, String.valueOf(valor));
    }

    public void setPropEditavel(int codigo, int valor) {
        propEditaveis.put(codigo, String.valueOf(valor));
    }

    public Map<Integer, String> getPropConsulta() {
        return propConsulta;
    }

    public void setMapPropConsulta(Map<Integer, String> mapa) {
        if (mapa != null) {
            propConsulta.putAll(mapa);
        }
    }

    public String getPropConsulta(int codigo) {
        String valor = propConsulta.get(codigo);
        return valor == null ? "" : valor;
    }

    public boolean getPropConsultaBoolean(int codigo) {
        return Boolean.parseBoolean(getPropConsulta(codigo).trim());
    }

    public List<ConfiguracaoMicroTerminal> getConfiguracoesMicroTerminal() {
        return configuracoesMicroTerminal;
    }

    public void setConfiguracoesMicroTerminal(List<ConfiguracaoMicroTerminal> configuracoesMicroTerminal) {
        // Replaces the list reference, so a null set here is what the getter returns.
        this.configuracoesMicroTerminal = configuracoesMicroTerminal;
    }

    public String[] getMensagemClientePadrao() {
        return mensagemClientePadrao;
    }

    public void setMensagemClientePadrao(String[] mensagemClientePadrao) {
        this.mensagemClientePadrao = mensagemClientePadrao;
    }

    public String getMensagemParticipantePadrao() {
        return mensagemParticipantePadrao;
    }

    public void setMensagemParticipantePadrao(String mensagemParticipantePadrao) {
        this.mensagemParticipantePadrao = mensagemParticipantePadrao;
    }
}
