package Sistema.Periferico.Audio;

import Sistema.Control.PdvControl;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.RN.LogaDadosFechamento;
import Sistema.Util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/**
 * Classe para tocar arquivos de som (WAV)
 */
public class WAVPlayer
{
	private static int BUFFER_SIZE_BYTES = 1024 * 256;
	private static Log log;
	private static ExecutorService executor;
	private static Future<?> statusUltimoTrabalho = null;


	/**
	 * Faz o play do arquivo de audio
	 * @param nomeArquivo Nome do arquivo
	 * @param flagResource Se é resource ou não
	 */
	synchronized public static void tocar(String nomeArquivo, boolean flagResource)
	{
        if (statusUltimoTrabalho!=null && (!statusUltimoTrabalho.isDone()))
        {
            return;
        }
        Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				_tocar(nomeArquivo, flagResource);
			}
		};
		statusUltimoTrabalho=executor.submit(runnable);
    }

	/**
	 * Faz o play do arquivo de audio
	 * @param nomeArquivo Nome do arquivo
	 * @param flagResource Se é resource ou não
	 */
	private static void _tocar(String nomeArquivo, boolean flagResource)
	{
		final int bufferSizeBytes = BUFFER_SIZE_BYTES;
		BufferedInputStream inputStream = null;
        AudioInputStream audioInputStream = null;

        SourceDataLine auline = null;
		try
		{
			//source to read audio data from.. can be also simply FileInputStream
			if (flagResource)
			{
				inputStream = new BufferedInputStream(WAVPlayer.class.getResourceAsStream(nomeArquivo));
			}
			else
			{
				File file = new File(nomeArquivo);
				if (!file.exists())
				{
					log.escreve("AUDIO ", LogaDadosFechamento.decodifica("") + nomeArquivo + PagamentoFechamentoCupom.decodifica(""));
					return;
				}

				inputStream = new BufferedInputStream(new FileInputStream(file));
			}
			
			audioInputStream = AudioSystem.getAudioInputStream(inputStream);

			AudioFormat audioFormat = audioInputStream.getFormat();
            DataLine.Info datalineinfo = new DataLine.Info(SourceDataLine.class,audioFormat);
			auline = (SourceDataLine) AudioSystem.getLine(datalineinfo);

			auline.open(audioFormat);
			auline.start();

			int nExtraidoDoAudioInputStream = 0;
			byte abData[] = new byte[bufferSizeBytes];
			//loopa e envia os dados para o SourceDataLine
			while (nExtraidoDoAudioInputStream != -1)
			{
				nExtraidoDoAudioInputStream = audioInputStream.read(abData, 0, abData.length);
				if (nExtraidoDoAudioInputStream >= 0)
				{
					auline.write(abData, 0, nExtraidoDoAudioInputStream);
				}
			}
		}
		catch (Throwable th)
		{
			log.escreveErro("AUDIO ", th);
		}
		finally
		{

            //forca a drenagem, esvazia o buffer
            if(auline!=null)
            {
                auline.drain();
                auline.close();
            }

            if(audioInputStream!=null)
            {
                try
                {
                    audioInputStream.close();
                }
                catch (IOException e)
                {
                    log.escreveErro("AUDIO ", e);
                };
            }

			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					log.escreveErro("AUDIO ", e);
				}
			}
		}
	}

	static
	{
		log = PdvControl.getPdvControl().getLog();
		executor = Executors.newSingleThreadExecutor();
	}
}
