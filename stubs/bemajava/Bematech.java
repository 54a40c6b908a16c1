// Stand-in for the Bematech fiscal printer driver (bemajava.Bematech over native BemaFI32): no device here, every command answers -6 (printer off).
package bemajava;

/**
 * Every command returns IMPRESSORA_DESLIGADA without reaching any device and leaves the BemaString
 * and BemaInteger arguments unchanged. The Bematech driver sends each command through its native
 * library and fills those arguments with the printer's answers. Callers therefore always take
 * their printer-off path here.
 */
public class Bematech {

    /** Return code of the driver when the printer is off or not connected. */
    public static final int IMPRESSORA_DESLIGADA = -6;

    private Bematech() {
    }

    /**
     * All three outputs are set to 0, whereas the driver fills them with the status bytes the
     * printer returned. A null argument throws NullPointerException here.
     */
    public static int RetornoImpressora(BemaInteger ack, BemaInteger st1, BemaInteger st2) {
        ack.number = 0;
        st1.number = 0;
        st2.number = 0;
        return IMPRESSORA_DESLIGADA;
    }

    public static int AberturaDoDia(String p1, String p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int AbreComprovanteNaoFiscalVinculado(String p1, String p2, String p3) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int AbreCupom(String p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int AbrePortaSerial() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int AcionaGaveta() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int Autenticacao() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int CancelaCupom() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int CancelaItemGenerico(String p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int ClicheProprietario(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int DadosUltimaReducao(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int DataHoraImpressora(BemaString p1, BemaString p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int DataHoraReducao(BemaString p1, BemaString p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int DataMovimento(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int EfetuaFormaPagamento(String p1, String p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int FechaComprovanteNaoFiscalVinculado() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int FechaPortaSerial() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int FechaRelatorioGerencial() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int FechamentoDoDia() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int FlagsFiscais(BemaInteger p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int FlagsVinculacaoIss(BemaInteger p1, BemaInteger p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int GrandeTotal(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int ImprimeCheque(String p1, String p2, String p3, String p4, String p5, String p6) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int IniciaFechamentoCupom(String p1, String p2, String p3) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int LeituraMemoriaFiscalData(String p1, String p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int LeituraMemoriaFiscalReducao(String p1, String p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int LeituraMemoriaFiscalSerialData(String p1, String p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int LeituraMemoriaFiscalSerialReducao(String p1, String p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int LeituraX() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int ModeloImpressora(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroCaixa(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroCupom(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroIntervencoes(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroLoja(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroOperacoesNaoFiscais(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroReducoes(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroSerie(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int NumeroSubstituicoesProprietario(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int ProgramaHorarioVerao() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int RecebimentoNaoFiscal(String p1, String p2, String p3) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int RelatorioGerencial(String p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int RetornoAliquotas(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int Sangria(String p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int SubTotal(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int Suprimento(String p1, String p2) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int TerminaFechamentoCupom(String p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int UsaComprovanteNaoFiscalVinculado(String p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int UsaUnidadeMedida(String p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VendeItem(String p1, String p2, String p3, String p4, String p5, int p6, String p7, String p8, String p9) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VerificaAliquotasISS(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VerificaEstadoGaveta(BemaInteger p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VerificaFormasPagamento(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VerificaImpressoraLigada() {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VerificaModoOperacao(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VerificaTotalizadoresNaoFiscais(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }

    public static int VersaoFirmware(BemaString p1) {
        return IMPRESSORA_DESLIGADA;
    }
}
