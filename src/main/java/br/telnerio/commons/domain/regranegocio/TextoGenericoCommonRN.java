/*
 * Business rules for TextoGenerico records: a five-column grid, plus combo and list lookups by
 * LocalUsoTextoGenerico that go straight to TextoGenericoCommonDAO. It also has gravaContrato,
 * which seeds the RELATORIO_CONTRATO text from a file in the application directory. gravaContrato
 * first checks buscarTextoGenericoPorLocalUso and includes a new record only when that lookup
 * yields null or zero.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.TextoGenericoCommonDAO;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TextoGenericoCommonRN extends AbstractRegraNegocio<TextoGenerico, TextoGenericoCommonDAO> {

    public TextoGenericoCommonRN() {
        super(new TextoGenericoCommonDAO());
    }
    public TextoGenericoCommonRN(TextoGenericoCommonDAO objetoDAO) {
        super(objetoDAO);
    }

    @Override
    public GridControler getGrid(Sessao session) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and a false flag, unlike the other four, which take width
        // 50 and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        return new GridControler<>(session, this, colunas);
    }

    /**
     * Wraps the DAO rows in a UnicoComboboxControler; the Web variant below returns the
     * TextoGenerico list itself.
     */
    public UnicoComboboxControler getComboTextoGenericoPorLocalUso(LocalUsoTextoGenerico localUso) {
        return new UnicoComboboxControler(getDao().getComboTextoGenericoPorLocalUso(localUso));
    }

    public List<TextoGenerico> getComboTextoGenericoPorLocalUsoWeb(LocalUsoTextoGenerico localUso) {
        return getDao().getComboTextoGenericoPorLocalUsoWeb(localUso);
    }


    //Retorna a instancia desta Regra Negocio contida no Pool
    public static TextoGenericoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TextoGenericoCommonRN.class);
    }


    public Long buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico localUso){
        return getDao().buscarTextoGenericoPorLocalUso(localUso);
    }

    public String buscarConteudoTextoGenericoPorLocalUso(LocalUsoTextoGenerico localUso){
        return getDao().buscarConteudoTextoGenericoPorLocalUso(localUso);
    }

    public void gravaContrato(){

        /*
         * Se ainda nao houver texto cadastrado para o contrato e o arquivo
         * existir no diretorio da aplicacao, cadastra o conteudo do arquivo.
         */
        if (!Util.longNullOuZero(buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.RELATORIO_CONTRATO))){
            // A non-null, non-zero id from the lookup means a contract text is already stored, so
            // the file is not read.
            return;
        }

        File contrato = new File(Util.getArquivo(Util.getDiretorioAplicacao(), XorStringDecoderB.decode("")));

        // A missing file leaves the database unchanged and raises nothing.
        if (contrato.exists()){
            try {
                List<String> linhas = Files.readAllLines(contrato.toPath(), Charset.forName(XorStringDecoderB.decode("")));
                StringBuilder texto = new StringBuilder();
                for (String linha : linhas) {
                    // Every line, the last included, gets Util.newLine() appended. The trim below
                    // drops that final separator, so lines A and B become A, separator, B.
                    texto.append(linha).append(Util.newLine());
                }
                TextoGenerico texto_generico = new TextoGenerico();
                texto_generico.setDescricao(XorStringDecoderB.decode(""));
                // The code comes from buscarUltimoCodigo on the DAO, read just before inclusion.
                texto_generico.setCodigo(getDao().buscarUltimoCodigo());
                texto_generico.setAssunto(XorStringDecoderB.decode(""));
                texto_generico.setLocalUso(LocalUsoTextoGenerico.RELATORIO_CONTRATO);
                texto_generico.setTexto(texto.toString().trim());
                // The record is included with a null session, since this method receives no
                // Sessao.
                incluir(texto_generico,null);
            } catch (IOException | UnicoMensagemUsuarioException e) {
                // Read failures and user-message exceptions from incluir are wrapped in
                // UnicoException. Because gravaContrato declares no throws clause, that type is
                // unchecked.
                throw new UnicoException(XorStringDecoderB.decode(""),e);
            }
        }
    }
}
