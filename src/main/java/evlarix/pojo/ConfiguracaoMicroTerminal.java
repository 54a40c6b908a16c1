/*
 * Mutable settings of one micro terminal, covering its network address, scale, serial port and
 * printing, with accessors that store and return values unchecked. Identity rests on id alone:
 * equals and hashCode both use it, and fall back to object identity while id is null.
 */
package evlarix.pojo;

import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.domain.pojo.AbstractPojo;

// Configuração de um microterminal do gourmet
public class ConfiguracaoMicroTerminal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Free text; it is not validated here.
     */
    private String ip;
    private ModeloBalanca modeloBalanca;
    private MarcaBalanca marcaBalanca;
    /**
     * Both integer factors are primitive and read 0 until set; no range is checked here.
     */
    private int dividirPor;
    private int multiplicarPor;
    private int portaSerial;
    /**
     * A nullable code kept separately from nomePontoImpressao; setting one never updates the
     * other.
     */
    private Long codigoPontoImpressao;
    private String nomePontoImpressao;
    private int layoutImpressao;
    private Long id;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public ModeloBalanca getModeloBalanca() {
        return modeloBalanca;
    }

    public void setModeloBalanca(ModeloBalanca modeloBalanca) {
        this.modeloBalanca = modeloBalanca;
    }

    public MarcaBalanca getMarcaBalanca() {
        return marcaBalanca;
    }

    public void setMarcaBalanca(MarcaBalanca marcaBalanca) {
        this.marcaBalanca = marcaBalanca;
    }

    public int getDividirPor() {
        return dividirPor;
    }

    public void setDividirPor(int dividirPor) {
        this.dividirPor = dividirPor;
    }

    public int getMultiplicarPor() {
        return multiplicarPor;
    }

    public void setMultiplicarPor(int multiplicarPor) {
        this.multiplicarPor = multiplicarPor;
    }

    public int getPortaSerial() {
        return portaSerial;
    }

    public void setPortaSerial(int portaSerial) {
        this.portaSerial = portaSerial;
    }

    public Long getCodigoPontoImpressao() {
        return codigoPontoImpressao;
    }

    public void setCodigoPontoImpressao(Long codigoPontoImpressao) {
        this.codigoPontoImpressao = codigoPontoImpressao;
    }

    public String getNomePontoImpressao() {
        return nomePontoImpressao;
    }

    public void setNomePontoImpressao(String nomePontoImpressao) {
        this.nomePontoImpressao = nomePontoImpressao;
    }

    public int getLayoutImpressao() {
        return layoutImpressao;
    }

    public void setLayoutImpressao(int layoutImpressao) {
        this.layoutImpressao = layoutImpressao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /** O mesmo registro (mesmo id): a gravação da configuração do PDV (PDVConfHelper) compara por ele as configurações da tela com as gravadas. */
    @Override
    public boolean equals(Object outro) {
        // Two records without an id are equal only when they are the same object, so unsaved
        // entries never match each other; instances of subclasses can also match.
        return this == outro || (outro instanceof ConfiguracaoMicroTerminal && id != null && id.equals(((ConfiguracaoMicroTerminal) outro).id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals. The hash changes once id goes from null to a value, so set id before
        // using the object in a hash set or as a map key.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
