/*
 * Builds and sorts a list of entries that describe Ato Cotepe TDM files found in a folder, one
 * entry per file whose header can be read. geraListaArquivos opens each named file, reads its
 * header through ImportacaoAtoCotepeTDMAux and copies the header's CNPJ, serial number, CRZ range
 * and date range into a new instance. compareTo then orders these entries by index, CNPJ, serial
 * number and start date. The class doubles as the data holder and the factory that fills it, so
 * geraListaArquivos can be called on an instance made with the empty constructor.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evdemex.importacao.ImportaAtoCotepe1704_E01;
import evdemex.importacao.ImportacaoAtoCotepeTDMAux;

import unnamed.XorStringDecoderA;

/**
 * equals is not overridden, so two entries that compareTo ranks as 0 still count as different
 * objects in equals-based collections.
 */
@SuppressFBWarnings(value = "EQ_COMPARETO_USE_OBJECT_EQUALS", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class ImportacaoAtoCotepeArquivoTDMAux implements Comparable {
    /**
     * First sort key. geraListaArquivos sets it from whether the file's CNPJ matches the current
     * branch CNPJ, so entries are grouped by that match before any other field is compared.
     */
    String index;
    String cnpj;
    String arquivo;
    String ecf;
    /**
     * The CRZ range and dataFinal are stored for display only and play no part in ordering.
     */
    int crzInicial;
    int crzFinal;
    LocalDate dataInicial;
    LocalDate dataFinal;

    public ImportacaoAtoCotepeArquivoTDMAux() {
    }

    public ImportacaoAtoCotepeArquivoTDMAux(String index, String cnpj, String arquivo, String ecf, int crzInicial, int crzFinal, LocalDate dataInicial, LocalDate dataFinal) {
        this.index = index;
        this.cnpj = cnpj;
        this.arquivo = arquivo;
        this.ecf = ecf;
        this.crzInicial = crzInicial;
        this.crzFinal = crzFinal;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    public String getEcf() {
        return ecf;
    }

    public void setEcf(String ecf) {
        this.ecf = ecf;
    }

    public int getCrzInicial() {
        return crzInicial;
    }

    public void setCrzInicial(int crzInicial) {
        this.crzInicial = crzInicial;
    }

    public int getCrzFinal() {
        return crzFinal;
    }

    public void setCrzFinal(int crzFinal) {
        this.crzFinal = crzFinal;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    @Override
    public int compareTo(Object o) {
        // Casting throws ClassCastException for any other type, and a null index, cnpj, ecf or
        // dataInicial on either side throws NullPointerException.
        ImportacaoAtoCotepeArquivoTDMAux obj2 = (ImportacaoAtoCotepeArquivoTDMAux) o;
        int compare;
        compare = this.index.compareTo(obj2.getIndex());
        if (compare == 0) {
            compare = this.cnpj.compareTo(obj2.getCnpj());
            if (compare == 0) {
                compare = this.ecf.compareTo(obj2.getEcf());
                if (compare == 0) {
                    compare = this.dataInicial.compareTo(obj2.getDataInicial());
                }
            }
        }
        return compare;
    }

    /**
     * Any IOException stops the whole scan and throws, so the caller gets either the full list or
     * no list at all.
     */
    public List<ImportacaoAtoCotepeArquivoTDMAux> geraListaArquivos(String path, String[] arquivos, String encoding) throws UnicoMensagemUsuarioException {

        List<ImportacaoAtoCotepeArquivoTDMAux> arrayList = new ArrayList();
        for (String arquivo : arquivos) {
            // try-with-resources closes each stream even when reading its header fails.
            try (FileInputStream fis = new FileInputStream(path + File.separator + arquivo)) {
                ImportacaoAtoCotepeTDMAux importacao = new ImportacaoAtoCotepeTDMAux();
                ImportaAtoCotepe1704_E01 fac = importacao.getAtoCotepeCabecalho(fis, encoding, false);
                // A file whose header cannot be read gives a null here and is skipped without an
                // error.
                if (fac != null) {
                    // Only the digits are compared, so a formatted CNPJ such as
                    // "12.345.678/0001-90" still matches "12345678000190".
                    String idProcessamento = Util.apenasNumeros(fac.getCnpjUsuario()).equalsIgnoreCase(Util.apenasNumeros(Contexto.getInstance().getFilial().getCnpj())) ? XorStringDecoderA.decode("") : "";
                    String cnpj = fac.getCnpjUsuario();
                    String ecf = fac.getNumeroSerie();
                    LocalDate dt = fac.getDataInicial();
                    // Entries missing any of these three values are left out, which keeps
                    // compareTo free of nulls on these keys.
                    if (cnpj != null && ecf != null && dt != null) {
                    arrayList.add(new ImportacaoAtoCotepeArquivoTDMAux(idProcessamento, fac.getCnpjUsuario(), arquivo, fac.getNumeroSerie(), fac.getCrzInicial(), fac.getCrzFinal(), fac.getDataInicial(), fac.getDataFinal()));
                    }
                }
            } catch (IOException ex) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + path + File.separator + arquivo);
            }
        }
        // An empty list is returned unsorted, as it is.
        if (arrayList.size() > 0) {
            arrayList.sort(ImportacaoAtoCotepeArquivoTDMAux::compareTo);
        }
        return arrayList;
    }

}
