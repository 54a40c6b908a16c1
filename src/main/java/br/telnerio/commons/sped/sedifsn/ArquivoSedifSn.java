/*
 * Builds a SEDIF SN fiscal file in memory from a GeradorSedifSnModel. gerarArquivo creates a new
 * buffer and writes block 0, block G and block 9 in that order. Every record passes through
 * addRegistro, which adds validation exceptions to the model instead of stopping, has the model
 * count the record, and appends its layout bytes. Block 9 builds its 9900 totals from the counts
 * gathered by then, so it must be written last.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0001;
import br.telnerio.commons.sped.sedifsn.bloco0.Registro0990;
import br.telnerio.commons.sped.sedifsn.bloco9.Registro9001;
import br.telnerio.commons.sped.sedifsn.bloco9.Registro9020;
import br.telnerio.commons.sped.sedifsn.bloco9.Registro9900;
import br.telnerio.commons.sped.sedifsn.bloco9.Registro9990;
import br.telnerio.commons.sped.sedifsn.bloco9.Registro9999;
import br.telnerio.commons.sped.sedifsn.blocog.RegistroG001;
import br.telnerio.commons.sped.sedifsn.blocog.RegistroG620;
import br.telnerio.commons.sped.sedifsn.blocog.RegistroG990;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe de construção do arquivo eFiscal SEDIF SN.
 * 
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class ArquivoSedifSn extends AbstractRemota {

    /**
     * Supplies the records and receives the validation exceptions and line counts, which callers
     * read through getModel.
     */
    private GeradorSedifSnModel model;
    /**
     * Null until gerarArquivo runs, so addRegistro must not be called before that.
     */
    private ByteArrayOutputStream baos;

    /**
     * .
     * 
     * @param model
     *            GeradorSedifSnModel
     */
    public ArquivoSedifSn(GeradorSedifSnModel model) {
        // No buffer is created here; gerarArquivo creates it.
        this.model = model;
    }

    /**
     * Gera o arquivo em memória baseado no modelo informado.
     * 
     * @throws SedifSnException
     *             exceção de negócio
     */
    public void gerarArquivo() throws SedifSnException {
        // Each call starts a new buffer, but the model's counts and exceptions are not reset here.
        baos = new ByteArrayOutputStream();

        gerarBloco0();
        gerarBlocoG();
        gerarBloco9();
    }

    /**
     * Gera o bloco 0 do arquivo fiscal.
     * 
     * @throws SedifSnException
     *             exceção de negócio
     */
    private void gerarBloco0() throws SedifSnException {

        addRegistro(getModel().getRegistro0000());
        addRegistro(new Registro0001(true));
        addRegistro(getModel().getLista0002());
        addRegistro(getModel().getRegistro0005());
        addRegistro(getModel().getRegistro0030());
        addRegistro(getModel().getRegistro0100());

        // The closing record gets the model's getLinhasBloco9 value plus one, read after the
        // block's records were added.
        addRegistro(new Registro0990(getModel().getLinhasBloco9() + 1));
    }

    /**
     * Gera o bloco G do arquivo fiscal.
     * 
     * @throws SedifSnException
     *             exceção de negócio
     */
    private void gerarBlocoG() throws SedifSnException {
        addRegistro(new RegistroG001(true));

        addRegistro(getModel().getRegistroG020());
        // The guard keeps the nested getters below from running on a null G020. G600 and G610 are
        // then dereferenced without a check, so they must be present.
        if (getModel().getRegistroG020() != null) {
            addRegistro(getModel().getRegistroG020().getRegistroG600());
            addRegistro(getModel().getRegistroG020().getRegistroG600().getListaG605());
            addRegistro(getModel().getRegistroG020().getRegistroG610());
            addRegistro(getModel().getRegistroG020().getRegistroG610().getListaG615());
            // Each G620 is written directly before its own G625 children.
            for (RegistroG620 registroG620 : getModel().getRegistroG020().getListaG620()) {
                addRegistro(registroG620);
                addRegistro(registroG620.getListaG625());
            }
        }

        addRegistro(new RegistroG990(getModel().getLinhasBloco9() + 1));
    }

    /**
     * Gera o bloco 9 do arquivo fiscal.
     * 
     * @throws SedifSnException
     *             exceção de negócio
     */
    private void gerarBloco9() throws SedifSnException {

        addRegistro(new Registro9001(true));
        // Each 9020 is written directly before its 9030 list.
        for (Registro9020 registro9020 : getModel().getLista9020()) {
            addRegistro(registro9020);
            addRegistro(registro9020.getLista9030());
        }

        // atualiza a quantidade de linhas do bloco 9
        getModel().getLinhasRegistros().put(XorStringDecoderB.decryptWithFixedKey(""),
                getModel().getLinhasRegistros().size() + 3);
        // The count put just above used the map size from before that put. For example, 10 keys
        // give 13, which is the final key count when all three keys are new.
        getModel().getLinhasRegistros().put(XorStringDecoderB.decryptWithFixedKey(""), 1);
        getModel().getLinhasRegistros().put(XorStringDecoderB.decryptWithFixedKey(""), 1);

        // gera os 9900
        List<Registro9900> lista9900 = new ArrayList<>();
        // One 9900 record per counted key, in the map's key iteration order.
        for (String siglaRegistro : getModel().getLinhasRegistros().keySet()) {
            Registro9900 registro9900 = new Registro9900();
            registro9900.setSiglaRegistro(siglaRegistro);
            registro9900.setNumeroLinhas(getModel().getLinhasRegistros().get(siglaRegistro));
            lista9900.add(registro9900);
        }
        addRegistro(lista9900);

        // 9990 and 9999 are added after the 9900 entries, so the counts they read include those
        // lines.
        addRegistro(new Registro9990(getModel().getLinhasBloco9() + 1));
        // The file total uses getLinhasArquivo plus one.
        addRegistro(new Registro9999(getModel().getLinhasArquivo() + 1));
    }

    /**
     * Adiciona uma lista de registros ao arquivo fiscal.
     * 
     * @param registros
     *            registros
     * @throws SedifSnException
     *             exceção de negócio
     */
    protected void addRegistro(List<? extends RegistroSedifSn> registros) throws SedifSnException {
        // A null list is ignored; its null elements are skipped one by one in the single-record
        // overload.
        if (registros != null) {
            for (RegistroSedifSn registroSedifSn : registros) {
                addRegistro(registroSedifSn);
            }
        }
    }

    /**
     * Adiciona um registro ao arquivo fiscal.
     * 
     * @param registro
     *            RegistroSedifSn
     * @throws SedifSnException
     *             exceção de negócio
     */
    protected void addRegistro(RegistroSedifSn registro) throws SedifSnException {
        if (registro != null) {

            // valida o registro
            List<UnicoException> excecoes = registro.validarRegistro();
            // Validation errors are collected rather than thrown, and the record is still written.
            if (excecoes != null) {
                model.getExcecoesArquivo().addAll(excecoes);
            }

            // gera o layout
            String layout = registro.getLayout();

            // adiciona o registro
            if (!Util.stringNullOrEmpty(layout)) {
                // A record is counted only when its layout is not null or empty, so an empty
                // record adds neither count nor bytes.
                model.contarRegistros(registro);
                try {
                    // getBytes uses the platform default charset, the warning suppressed on the
                    // class.
                    baos.write(layout.getBytes());
                } catch (IOException e) {
                    // A write failure is wrapped with its cause and ends generation.
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""), e);
                }
            }
        }
    }

    // -- assessores -----------------------------------------------------------

    /**
     * Getter de model.
     * 
     * @return model
     */
    public GeradorSedifSnModel getModel() {
        return model;
    }

    /**
     * Getter de arquivo.
     * 
     * @return ByteArrayOutputStream
     */
    public ByteArrayOutputStream getBaos() {
        // Null before gerarArquivo runs; afterwards it holds the whole file.
        return baos;
    }

}
